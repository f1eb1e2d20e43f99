/*
 * Lists the coupons stored in the local database. With intent type 1, it shows only rows whose
 * coupon_status is 1 and keeps the passed money amount. Otherwise it asks the server about the
 * coupon_id array and registers refreshReceiver for network and coupon-refresh broadcasts, then
 * lists every coupon ordered by status. refreshCoupons reloads that full sorted list into the
 * existing adapter.
 */
package cn.bravomex.ddch.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.CouponAdapter;
import app.config.AppConfig;
import app.http.ApiClient;

import com.umeng.message.PushAgent;

import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = CouponActivity.class.getSimpleName();
	private ImageView backButton;
	private TextView titleText;

	private ListView couponList;
	List coupons;
	private CouponAdapter adapter;
	/**
	 * Set once from type in onCreate. It also decides whether onDestroy unregisters, because the
	 * receiver is registered only when this is false.
	 */
	boolean filterUnused = false;
	double money;

	int type = 0;
	BroadcastReceiver refreshReceiver = new CouponRefreshReceiver(this);

	private void loadCoupons() {
		// Each call builds a new adapter and sets the item click listener again.
		if (filterUnused) {
			coupons = SqlHelper.readFromDb(CouponModel.class, "coupon_status=?", new String[] { String.valueOf(1) }, null, null);

		} else {
			coupons = SqlHelper.readFromDb(CouponModel.class, null, null, null, "coupon_status asc");

		}

		adapter = new CouponAdapter(this, coupons);
		couponList.setAdapter(adapter);
		couponList.setOnItemClickListener(new CouponItemClickListener(this));

	}

	// 刷新优惠券
	final void refreshCoupons() {
		// Always reads every coupon, whatever filterUnused is. It needs loadCoupons to have run
		// first so that adapter is set.
		List list = SqlHelper.readFromDb(CouponModel.class, null, null, null, "coupon_status asc");

		// An empty result keeps the current items instead of clearing the list.
		if (list == null || list.size() < 1)
			return;

		adapter.setItems(list);

	}

	private static IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// The same receiver handles all three actions.
		intentFilter.addAction("net.Connected");
		intentFilter.addAction("net.unConnected");
		intentFilter.addAction("refrush.coupon");

		return intentFilter;

	}

	@Override
	public void onClick(View view) {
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
		setContentView(R.layout.activity_coupon);

		PushAgent.getInstance(this).onAppStart();

		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.lable_name);
		titleText.setText(R.string.label_wallet_coupon);

		couponList = (ListView) findViewById(R.id.coupon_list);

		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			filterUnused = true;
			money = getIntent().getDoubleExtra("money", 0);

		} else {
			// 获取优惠信息
			int[] couponIdList = getIntent().getIntArrayExtra("coupon_id");
			// A missing coupon_id extra gives null, which is passed straight to fetchCouponInfo.
			ApiClient.fetchCouponInfo(AppConfig.SERVER_URL, couponIdList);
			// 注册广播
			registerReceiver(refreshReceiver, createIntentFilter());

		}

		// 加载优惠券
		loadCoupons();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (refreshReceiver != null && !filterUnused) {
			unregisterReceiver(refreshReceiver);

		}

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
