/*
 * Shows the daily content item and a sign-in button. onCreate binds the views, then calls
 * fetchEveryday, which requests new items when online and otherwise shows the cached one.
 * loadWallet copies the wallet's update_time into AppConfig.searchKeyword, and initSign compares
 * that date with today to decide whether signing is still open. The callback objects receive this
 * activity and the server URL. cacheEveryday, requestCoins and enableSign are not private, so
 * those classes can reach them.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.EverydayModel;
import cn.bravomex.ddch.sql.model.WalletModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import app.dialog.LoadingDialog;

import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class EverydayActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = EverydayActivity.class.getSimpleName();

	// 顶部
	private ImageView backButton;
	private TextView titleText;

	WebView webView;
	private LinearLayout imageLayout;
	private ImageView everydayImage;
	private TextView everydayInfo;
	// 底部
	private RelativeLayout titleLayout;
	private TextView leftTitleText, rightTitleText, subTitleText;
	TextView signButton;

	// 金币
	LoadingDialog coinDialog;

	WalletModel wallet;
	/**
	 * requestCoins clears this when it finds no connection.
	 */
	boolean requesting = false;
	boolean autoSign = true;
	/**
	 * Delay before EverydayResetTask runs, used only when signing is still open.
	 */
	private long delayMillis = 1000;

	final void loadWallet() {
		// Only the first wallet row counts; its update_time becomes the shared date that initSign
		// compares with today.
		List wallets = SqlHelper.readFromDb(WalletModel.class);
		if (wallets != null && wallets.size() > 0) {
			wallet = (WalletModel) wallets.get(0);
			if (wallet != null)
				AppConfig.searchKeyword = wallet.update_time;

		}

	}

	// 获取积分
	final void requestCoins(String url) {
		// With no account this returns silently and leaves requesting unchanged.
		if (AppConfig.account == null)
			return;

		if (!NetworkManager.getInstance().isConnected()) {
			requesting = false;
			AppUtils.showToast(this, getString(R.string.info_net_unconnect));

			return;

		}

		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		// The endpoint name is appended directly to url, and the account is sent as a query
		// parameter.
		AppUtils.getHttpClient().get(url + "getCoinbyAccount", params, false, new EverydaySignCallback(this, url));

	}

	private void initSign() {
		titleLayout.setVisibility(View.GONE);

		boolean havesign = false;
		// Both the saved value and today pass through yyyy-MM-dd, so days are compared at day
		// precision. A saved day before today leaves signing open, while the same or a later day
		// marks it done.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		if (AppUtils.isValidText(AppConfig.searchKeyword)) {
			Date nowdate = new Date();
			String nowstr = df.format(nowdate);
			try {
				Date savedate = df.parse(AppConfig.searchKeyword);
				Date nowdate2 = df.parse(nowstr);

				if (savedate.before(nowdate2)) {
					havesign = false;
				} else {
					havesign = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			// With no saved date, today is stored but havesign stays false, so signing is still
			// offered this time.
			AppConfig.searchKeyword = df.format(new Date());
		}

		// Both the signed and unsigned cases get the grey background.
		signButton.setBackgroundColor(0xFF9C9B9B);
		if (havesign) {
			signButton.setText(R.string.label_havesign);
		} else {
			new Handler().postDelayed(new EverydayResetTask(this), delayMillis);
			signButton.setOnClickListener(new EverydayClickListener(this));
		}

		titleText.setText(R.string.label_account_sign);

	}

	/**
	 * Replaces the whole cached table only when parsing yields at least one item. On a parse error
	 * or an empty result the old cache stays, and the cached item is shown either way.
	 */
	final void cacheEveryday(String json) {
		try {
			List everydays = EverydayModel.jsonToObject(json);
			if (everydays != null && everydays.size() > 0) {
				SqlHelper.clearDb(EverydayModel.class);
				SqlHelper.insertToDb(everydays);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		showEveryday();

	}

	// 修改状态
	final void enableSign() {
		// Only sets the shared flag; the button itself is not changed here.
		AppConfig.isWalletLoaded = true;
	}

	// 获取每日内容
	final void fetchEveryday(String url) {
		// Offline, the cached item is shown at once. Online, this method shows nothing itself and
		// hands the response to EverydayLoadCallback.
		if (!NetworkManager.getInstance().isConnected()) {
			showEveryday();

		} else {
			AppUtils.getHttpClient().get(url + "getEveryday", null, false, new EverydayLoadCallback(this, url));

		}

	}

	// 显示每日内容
	final void showEveryday() {
		EverydayModel Everyday = EverydayModel.getEveryday();
		if (Everyday != null) {
			// Type 1 loads everyday_address in the WebView with JavaScript on and file access off.
			// Any other type shows the image, plus a caption when one exists.
			if (Everyday.everyday_type == 1) {
				imageLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);

				WebSettings settings = webView.getSettings();
				settings.setJavaScriptEnabled(true);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				settings.setAllowFileAccess(false);
				settings.setBuiltInZoomControls(false);
				webView.loadUrl(Everyday.everyday_address);

			} else {
				imageLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);

				AppUtils.getImageLoader().displayLoadAndErrorBitmap(everydayImage, Everyday.everyday_image, R.drawable.icon_default,
						R.drawable.icon_default);

				// Empty or invalid text hides the caption view.
				if (AppUtils.isValidText(Everyday.everyday_text)) {
					everydayInfo.setText(Everyday.everyday_text);

				} else {
					everydayInfo.setVisibility(View.GONE);

				}

			}

		}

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
		setContentView(R.layout.activity_everyday);

		PushAgent.getInstance(this).onAppStart();

		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.lable_name);

		webView = (WebView) findViewById(R.id.everyday_web);
		// Page load errors are handed to EverydayErrorWebViewClient.
		webView.setWebViewClient(new EverydayErrorWebViewClient(this));

		imageLayout = (LinearLayout) findViewById(R.id.everyday_layout);
		everydayImage = (ImageView) findViewById(R.id.everyday_image);
		everydayInfo = (TextView) findViewById(R.id.everyday_info);

		titleLayout = (RelativeLayout) findViewById(R.id.everyday_title);
		leftTitleText = (TextView) findViewById(R.id.everyday_title_left);
		rightTitleText = (TextView) findViewById(R.id.everyday_title_right);
		signButton = (TextView) findViewById(R.id.everyday_btn);

		coinDialog = new LoadingDialog(this, R.layout.dialog_coin);

		fetchEveryday(AppConfig.SERVER_URL);

		// Must come before initSign, which reads the searchKeyword this sets.
		loadWallet();

		initSign();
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
