/*
 * Lists coupons from the local database in one of two modes chosen by the type extra. With type 1
 * it is a picker: only coupons with status 1 are shown, and tapping one whose limit is below the
 * order amount stores its id in the global variable and closes the screen. Otherwise it is a
 * browse view: it asks the server for the given coupon ids, registers a receiver, and reloads the
 * full list half a second after a refresh broadcast.
 */
package cn.bravomex.ddch.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.CouponModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.view.widget.adapter.CouponAdapter;

import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = CouponActivity.class.getSimpleName();

	private TextView lable_name;
	private ImageView txt_back;
	private ListView lv;
	private List urls;
	private CouponAdapter adapter;
	// 是否为选择要使用的优惠券
	private boolean isWantUse = false;
	/**
	 * Order amount passed in picker mode; 0 when the extra is missing.
	 */
	private double money;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_coupon);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();

		txt_back = (ImageView) this.findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) this.findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_wallet_coupon);

		lv = (ListView) this.findViewById(R.id.coupon_list);

		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			isWantUse = true;
			money = getIntent().getDoubleExtra("money", 0);

		} else {
			// Nothing is read back from this call here; the list is reloaded only when a refresh
			// broadcast arrives.
			int[] coupon_id = getIntent().getIntArrayExtra("coupon_id");

			HttpHander.getCouponInfo("http://203.0.113.10:8080/server/", coupon_id);
			// 注册动态广播
			registerReceiver(broadRe, makeGattUpdateIntentFilter());

		}
		initlist();
	}

	private void initlist() {
		if (isWantUse) {
			// Picker mode keeps only rows with coupon_status equal to 1; browse mode shows all
			// rows ordered by status, ascending.
			urls = SqlHelper.readFromDb(CouponModel.class, "coupon_status=?",
					new String[] { String.valueOf(1) }, null, null);
		} else {
			urls = SqlHelper.readFromDb(CouponModel.class, null, null, null,
					"coupon_status asc");
		}

		adapter = new CouponAdapter(this, urls, false);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (isWantUse) {
					CouponModel cModel = (CouponModel) urls.get(position);
					if (cModel != null) {
						// The amount must strictly exceed limit_money: with an amount of 50, a
						// limit of 50 is refused and the coupon's text is shown, while a limit of
						// 49 is accepted.
						if (money > cModel.limit_money) {
							Variable.coupon_id = cModel.coupon_id;
							finish();

						} else {
							GlobalFunction.InfoText(CouponActivity.this,
									cModel.coupon_text);
						}
					}
				}

			}
		});

	}

	BroadcastReceiver broadRe = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// Of the three actions in the filter, only the refresh action is handled.
			if ("refrush.coupon".equals(action)) {
				// 需要刷新
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						updatelist();

					}
				}, 500);

			}
		}

	};

	private void updatelist() {
		List urls = SqlHelper.readFromDb(CouponModel.class, null, null, null,
				"coupon_status asc");
		// An empty or null read keeps the current rows in place rather than clearing the list.
		if (urls == null || urls.size() < 1) {
			return;
		}
		adapter.update(urls);
	}

	// 添加过滤效果
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.Connected");
		intentFilter.addAction("net.unConnected");
		intentFilter.addAction("refrush.coupon");
		return intentFilter;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭广播
		if (broadRe != null && !isWantUse) {
			unregisterReceiver(broadRe);
		}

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
