/*
 * Displays one wallet figure chosen by the "type" intent extra: 1 a money amount, 2 a coin
 * balance, 3 a count. Each value is read as a string extra and gets its own title and info line.
 * The values come only from the intent, and the back button is the only click handled.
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

import app.config.AppConfig;
import app.config.AppUtils;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = WalletActivity.class.getSimpleName();
	private TextView titleView;
	private TextView walletTitle;
	private TextView walletInfo;
	private ImageView backButton;

	/**
	 * Any other type, including the default 0 when the extra is absent, leaves the title and
	 * labels as the layout defines them.
	 */
	private void showWalletInfo() {
		String money;
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			walletInfo.setVisibility(View.GONE);
			money = getIntent().getStringExtra("money");
			// A missing or invalid amount falls back to "0.00"; coins and counts fall back to "0".
			if (!AppUtils.isValidText(money))
				money = "0.00";
			// Money puts its label first, so "12.50" shows the money label, a space and "12.50".
			// Coins put the number first, e.g. "30" followed by a space and the coin label.
			walletTitle.setText(getString(R.string.money2) + " " + money);
			this.titleView.setText(R.string.label_wallet_account);
		} else if (type == 2) {
			walletInfo.setVisibility(View.VISIBLE);
			walletInfo.setText(R.string.info_wallet_coin);
			money = getIntent().getStringExtra("coin");
			if (!AppUtils.isValidText(money))
				money = "0";
			walletTitle.setText(money + " " + getString(R.string.coin));
			this.titleView.setText(R.string.label_wallet_coin);
		} else if (type == 3) {
			walletInfo.setVisibility(View.VISIBLE);
			walletInfo.setText(R.string.info_wallet_count);
			money = getIntent().getStringExtra("count");
			if (!AppUtils.isValidText(money))
				money = "0";
			walletTitle.setText(money + " ");
			this.titleView.setText(R.string.label_wallet_count);
		}
	}

	private void markWalletShown() {
		AppConfig.isWalletLoaded = true;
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
		setContentView(R.layout.activity_wallet);
		PushAgent.getInstance(this).onAppStart();
		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.lable_name);

		walletTitle = (TextView) findViewById(R.id.txt_wallet_title);
		walletInfo = (TextView) findViewById(R.id.txt_wallet_info);
		// Runs last because it needs walletTitle, walletInfo and titleView already found.
		showWalletInfo();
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
