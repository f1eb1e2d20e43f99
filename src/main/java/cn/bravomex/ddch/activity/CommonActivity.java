/*
 * Shows a wallet summary as a four-row list: balance, number of coupons, coins and count. The
 * values come from the local coupon and wallet tables. populateList fills infoValues in the same
 * order as its title array, then turns each pair into a map for a SimpleAdapter. Row clicks go to
 * CommonItemClickListener.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.config.AppUtils;
import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponUserModel;
import cn.bravomex.ddch.sql.model.WalletModel;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = CommonActivity.class.getSimpleName();
	private ImageView backButton;
	private ListView listView;
    private TextView labelView;
    /**
     * One display value per row, in the same order as titleIds inside populateList.
     */
    String[] infoValues = new String[4];
    /**
     * Coupon id of each local coupon row. It stays null when there are no coupons.
     */
    int[] couponIds;


	private void populateList() {

		int[] titleIds = { R.string.label_wallet_account,
				           R.string.label_wallet_coupon,
				           R.string.label_wallet_coin,
				           R.string.label_wallet_count};
		
		String infoValue = getString(R.string.money2) + " " + "0.00";
		infoValues[0] = "0.00";
		
		List couponList = SqlHelper.readFromDb(CouponUserModel.class);
		int total = 0;
		// The coupon count is the number of rows. For example, 3 rows give "3" on the second line.
		// A null row leaves 0 in its couponIds slot.
		if (couponList != null && couponList.size() > 0) {
			total = couponList.size();
			couponIds = new int[couponList.size()];
			for (int i=0; i< couponList.size(); i++) {				
				CouponUserModel model = (CouponUserModel) couponList.get(i);
				if (model != null) {
					couponIds[i] = model.coupon_id;
				}
			}
		}	
		String coinCount = "0";
		String countValue = "0";
		List walletList = SqlHelper.readFromDb(WalletModel.class);
		// Only the first wallet row is used. Without one, the rows show "0.00", "0" and "0".
		if (walletList != null && walletList.size() > 0) {
			WalletModel model = (WalletModel) walletList.get(0);
			if (model != null) {
				infoValues[0] = AppUtils.formatDecimal(model.a_balance);
				infoValue = getString(R.string.money2) + " " + infoValues[0];
				coinCount = String.valueOf(model.a_coin);
				countValue = String.valueOf(model.a_count);
			}
		}
		infoValues[1] = String.valueOf(total);
		
		infoValues[2] = coinCount;
		infoValues[3] = countValue;
		List listItems = new ArrayList();
		
		for (int i = 0; i < titleIds.length; i++) {
			Map map1 = new HashMap();
			map1.put("title", getString(titleIds[i]));
			// Only the balance row gets the money prefix, so the default shows as that prefix
			// followed by " 0.00".
			if (i == 0) {
				map1.put("info", getString(R.string.money2) + " " + infoValues[i]);
			} else {
			    map1.put("info", infoValues[i]);
			}
			listItems.add(map1);
		}

		// The keys "title" and "info" map to the common_title and common_info views in each row.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.item_common, new String[] { "title", "info" },
				new int[] { R.id.common_title, R.id.common_info });
		
		listView.setAdapter(mSimpleAdapter);
		listView.setOnItemClickListener(new CommonItemClickListener(CommonActivity.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		setContentView(R.layout.activity_common);
		PushAgent.getInstance(this).onAppStart();
		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		labelView = (TextView) findViewById(R.id.lable_name);
		labelView.setText(R.string.label_wallet);
		listView = (ListView) findViewById(R.id.common_listview);
		populateList();

	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logError(tag);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logMessage(tag);
		ReportUtil.pagePause(this);
	}

}
