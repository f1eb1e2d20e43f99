/*
 * Shows a four-row wallet summary (balance, coupons, coins, count) and opens a detail screen for
 * the tapped row. onCreate requests the wallet from the server. initView builds the list only
 * after a successful reply that parses, so until then the list stays empty. initView combines the
 * first wallet record from the reply with the coupons stored in the local database and fills the
 * shared info array, which the row click handler later reads together with coupon_id to pass
 * values on.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.CouponUserModel;
import cn.bravomex.ddch.controls.sql.model.WalletModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 普通钱包界面
 */
public class CommonActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = CommonActivity.class.getSimpleName();

	private TextView lable_name;
	private ImageView txt_back;
	private ListView common_listview;
	private List<WalletModel> wModellist;
	/**
	 * Display text per row, indexed like the titles in initView: 0 balance, 1 coupon count, 2
	 * coins, 3 count; the click handler sends these values to the next screen.
	 */
	private String[] info = new String[4];
	/**
	 * Coupon ids read from the local table and handed to the coupon screen; stays null when the
	 * table read returns null.
	 */
	private int[] coupon_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_common);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
		txt_back = (ImageView) this.findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) this.findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_wallet);

		common_listview = (ListView) this.findViewById(R.id.common_listview);

		HttpHander.getWallet("http://203.0.113.10:8080/server/", new CallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// An exception from parsing or from building the view is caught and printed, which
				// leaves the screen without rows.
				try {
					wModellist = WalletModel.jsonToObject(t);
					initView();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void initView() {
		int[] title = new int[4];
		title[0] = R.string.label_wallet_account;
		title[1] = R.string.label_wallet_coupon;
		title[2] = R.string.label_wallet_coin;
		title[3] = R.string.label_wallet_count;

		String s = getString(R.string.money2) + " 0.00";
		String coupon = "0";
		String coin = "0";
		String count = "0";
		info[0] = "0.00";
		// The coupon count is the number of stored rows, so three rows give a coupon text of 3 and
		// a three-slot id array.
		List list = SqlHelper.readFromDb(CouponUserModel.class);
		if (list != null) {
			coupon = String.valueOf(list.size());
			coupon_id = new int[list.size()];
			CouponUserModel cModel;
			for (int i = 0; i < list.size(); i++) {
				cModel = (CouponUserModel) list.get(i);
				if (cModel != null) {
					// A null row leaves its slot at the default 0.
					coupon_id[i] = cModel.coupon_id;
				}
			}
		}

		// Only the first wallet record is used; with no record every value keeps its zero default,
		// so the first row shows the currency label followed by 0.00.
		if (wModellist != null && wModellist.size() > 0) {
			WalletModel wModel = wModellist.get(0);
			if (wModel != null) {
				info[0] = GlobalFunction.formatValue(wModel.a_balance);
				s = getString(R.string.money2) + " " + info[0];
				coin = String.valueOf(wModel.a_coin);
				count = String.valueOf(wModel.a_count);
			}
		}

		info[1] = coupon;
		info[2] = coin;
		info[3] = count;

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < title.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", getString(title[i]));
			// Only the balance row carries the currency label; the other rows show bare numbers.
			if (i == 0) {
				map.put("info", getString(R.string.money2) + " " + info[i]);
			} else {
				map.put("info", info[i]);
			}
			listItem.add(map);
		}

		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem,
				R.layout.item_common, new String[] { "title", "info" },
				new int[] { R.id.common_title, R.id.common_info });
		common_listview.setAdapter(mSimpleAdapter);

		common_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Positions follow the order of title: rows 0, 2 and 3 open the wallet screen with
				// type 1, 2 or 3 and the matching value, and row 1 opens the coupon list with the
				// stored ids.
				switch (position) {
				case 0:
					Intent intent = new Intent(CommonActivity.this,
							WalletActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("money", info[0]);
					startActivity(intent);
					break;
				case 1:// coupon
					Intent intent2 = new Intent(CommonActivity.this,
							CouponActivity.class);
					intent2.putExtra("coupon_id", coupon_id);
					startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent(CommonActivity.this,
							WalletActivity.class);
					intent3.putExtra("type", 2);
					intent3.putExtra("coin", info[2]);
					startActivity(intent3);
					break;
				case 3:
					Intent intent4 = new Intent(CommonActivity.this,
							WalletActivity.class);
					intent4.putExtra("type", 3);
					intent4.putExtra("count", info[3]);
					startActivity(intent4);
					break;
				}

			}
		});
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
