/*
 * Shows a static page titled with the app name, where the only interaction is the back button.
 * onCreate inflates activity_ddch, wires the back control to onClick and sets the title. The pause
 * and resume hooks report page events through ReportUtil.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

public class DdchActivity extends BaseActivity implements View.OnClickListener {

	// 顶部
	private ImageView backButton;
	private TextView titleText;

	private static final String TAG = DdchActivity.class.getSimpleName();

	@Override
	public void onClick(View view) {
		// Only txt_back has this listener, so any other id falls through to default.
		switch (view.getId()) {
		case R.id.txt_back:
			finish();
			break;

		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ddch);

		PushAgent.getInstance(this).onAppStart();

		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.lable_name);
		titleText.setText(R.string.app_name);

	}

	@Override
	protected void onPause() {
		super.onPause();

		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);

	}
}
