/*
 * Shows a static screen titled with the app name, whose only action is a back button that closes
 * it, and reports page and session time to analytics while it is visible.
 */
package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;

import com.umeng.message.PushAgent;

public class DdchActivity extends BaseActivity implements OnClickListener {

	/**
	 * Page name passed to both onPageStart and onPageEnd, so the two calls refer to the same page.
	 */
	private static final String TAG = DdchActivity.class.getSimpleName();

	private TextView lable_name;
	private ImageView txt_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups below, which return null without it.
		super.setContentView(R.layout.activity_ddch);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
		txt_back = (ImageView) this.findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) this.findViewById(R.id.lable_name);
		lable_name.setText(R.string.app_name);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_back:
			this.finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		UmengAnalytics.onPageStart(TAG);
		// 统计时长
		UmengAnalytics.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 保证 onPageEnd 在 onPause 之前调用
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}

}
