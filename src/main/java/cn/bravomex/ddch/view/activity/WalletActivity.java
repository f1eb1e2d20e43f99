/*
 * Shows one of three wallet details, chosen by the int extra "type". Type 1 shows the "money"
 * extra as a balance and hides the info text and the web view. Type 2 shows the "coin" count with
 * an explanatory line. Type 3 shows the "count" extra and loads a fixed web page into the web
 * view. Any other type, including a missing extra, leaves the views and title as the layout
 * defines them.
 */
package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;

import com.umeng.message.PushAgent;

public class WalletActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = WalletActivity.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	private WebView web_wallet;
	private TextView every_info;
	private TextView every_title_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		PushAgent.getInstance(this).onAppStart();
		txt_back = (ImageView) this.findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) this.findViewById(R.id.lable_name);
		web_wallet=(WebView) this.findViewById(R.id.web_wallet);
		// The web view is configured before initView runs, so a type 3 page loads with JavaScript
		// and file access enabled and no zoom controls.
		WebSettings webSettings=web_wallet.getSettings();
		webSettings.setDisplayZoomControls(false);  
		webSettings.setBuiltInZoomControls(false);  
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		every_title_right = (TextView) this.findViewById(R.id.txt_wallet_title);
		every_info = (TextView) this.findViewById(R.id.txt_wallet_info);
		initView();
	}
	/**
	 * 加载布局
	 */
	private void initView() {
		// Defaults to 0 when the extra is absent, and 0 matches no branch.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			every_info.setVisibility(View.GONE);
			web_wallet.setVisibility(View.GONE);
			String money = getIntent().getStringExtra("money");
			// When isNotEmpty returns false the balance falls back to "0.00"; a money value of
			// "12.5" is shown as the money2 string, a space, then "12.5".
			if (!GlobalFunction.isNotEmpty(money)) {
				money="0.00";
			}
			every_title_right.setText(getString(R.string.money2)+ " "+ money);
			lable_name.setText(R.string.label_wallet_account);
		} else if (type == 2) {
			every_info.setVisibility(View.VISIBLE);
			web_wallet.setVisibility(View.GONE);
			every_info.setText(R.string.info_wallet_coin);
			String coin = getIntent().getStringExtra("coin");
			// The coin count falls back to "0", so the title reads "0" followed by the coin
			// string.
			if (!GlobalFunction.isNotEmpty(coin)) {
				coin="0";
			}
			every_title_right.setText(coin+" "+getString(R.string.coin));
			lable_name.setText(R.string.label_wallet_coin);
		} else if (type == 3) {
			every_info.setVisibility(View.GONE);
			web_wallet.setVisibility(View.VISIBLE);
			web_wallet.loadUrl("http://www.shop.example/markting/product/info/20150811.html");
			every_info.setText(R.string.info_wallet_count);
			// Reads the "count" extra into a local named coin, and it falls back to "0" the same
			// way.
			String coin = getIntent().getStringExtra("count");
			if (!GlobalFunction.isNotEmpty(coin)) {
				coin="0";
			}
			every_title_right.setText(coin + " ");
			lable_name.setText(R.string.label_wallet_count);
		}
	}
	private void refrushWallet() {
		// Only sets the shared refresh flag to true; nothing here clears it.
		Variable.NeedrefrushWallet=true;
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
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}
}
