/*
 * Shows a web page inside the app, with the address taken from the "url" intent extra. The web
 * view gets JavaScript, file access and zoom controls, and a button can hand the same address to
 * an external viewer. The web view, loading dialog and error layout are package-visible, and the
 * activity itself is passed to the two client listeners.
 */
package cn.bravomex.ddch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

import app.dialog.LoadingDialog2;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = WebActivity.class.getSimpleName();
	WebView webView;
	LoadingDialog2 loadingDialog;
	RelativeLayout errorLayout;
	private ImageView backButton;
	private TextView titleView;
	private TextView rightLabel;
	private Button openButton;
	private String pageUrl;

	/**
	 * Reads pageUrl, so it must run after the extra is read. A null pageUrl loads a fixed fallback
	 * address instead.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		if (pageUrl != null)
			webView.loadUrl(pageUrl);
		else
			webView.loadUrl("http://www.baidu.com");
		webView.setWebChromeClient(new WebChromeListener(this));
		webView.setWebViewClient(new WebViewListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;

		case R.id.btn_openweb:
			// With no url extra the button does nothing; onCreate also starts it hidden.
			if (pageUrl != null) {
				Uri uri = Uri.parse(pageUrl);
				// ACTION_VIEW lets the system choose an app for the URI; if none can handle it,
				// startActivity throws ActivityNotFoundException.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		PushAgent.getInstance(this).onAppStart();

		webView = (WebView) findViewById(R.id.web_home);
		// The loading dialog is created here but not shown.
		loadingDialog = new LoadingDialog2(this);

		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.lable_name);
		titleView.setText(R.string.label_information);

		openButton = (Button) findViewById(R.id.btn_openweb);
		openButton.setOnClickListener(this);
		openButton.setVisibility(View.GONE);
		errorLayout = (RelativeLayout) findViewById(R.id.web_home_error);

		// Must be set before setupWebView, which uses it to choose the page to load.
		pageUrl = getIntent().getStringExtra("url");
		setupWebView();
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
