/*
 * Coupon screen that reads a coupon id and a page URL from the launching Intent. It shows the URL
 * in a WebView when it is http or https, and otherwise shows a fallback layout. onCreate must call
 * readIntent before loadPage, because loadPage depends on url. setupReveal hides the title row,
 * posts a CouponResetRunnable after delayMillis, and hands button clicks to CouponClickListener.
 * insertCoupon sends the account and coupon id to parentUrl + "insertCoupon", with the result
 * handled by CouponHttpCallback. The package-private fields couponButton, loadingDialog, enabled
 * and busy are shared with these helper classes.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.net.Uri;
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
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import app.dialog.LoadingDialog;

import com.umeng.message.PushAgent;

import org.kymjs.kjframe.http.HttpParams;

public class GetCouponActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = GetCouponActivity.class.getSimpleName();

    private TextView         leftLabel;
    private TextView         rightLabel;
    TextView                 couponButton;
    private ImageView        backButton;
    private ImageView        bannerImage;
    private ImageView        infoImage;
    private TextView         titleLabel;
    private TextView         infoLabel;
    private RelativeLayout titleLayout;
    private TextView         subtitleLabel;
    private WebView          webView;
    private LinearLayout     fallbackLayout;
    LoadingDialog          loadingDialog;

    /**
     * Package-private so the helper runnable, listener and callback can read and change it.
     */
    boolean                enabled      = true;
    /**
     * Delay in milliseconds before CouponResetRunnable runs.
     */
    private long             delayMillis  = 1000L;
    /**
     * -1 means the Intent carried no usable coupon id, and insertCoupon then sends nothing.
     */
    private int              couponId     = -1;
    private String           couponText;
    private String           url          = null;
    private String           baseUrl      = AppConfig.searchKeyword;
    /**
     * Cleared by insertCoupon on every early return, so a new request can start after a skipped or
     * offline attempt.
     */
    boolean                busy         = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday);
        PushAgent.getInstance(this).onAppStart();
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        titleLabel.setText(R.string.label_get_coupon);
        webView = (WebView) findViewById(R.id.everyday_web);
        fallbackLayout = (LinearLayout) findViewById(R.id.everyday_layout);
        bannerImage = (ImageView) findViewById(R.id.everyday_image);
        infoLabel = (TextView) findViewById(R.id.everyday_info);
        titleLayout = (RelativeLayout) findViewById(R.id.everyday_title);
        leftLabel = (TextView) findViewById(R.id.everyday_title_left);
        rightLabel = (TextView) findViewById(R.id.everyday_title_right);
        couponButton = (TextView) findViewById(R.id.everyday_btn);
        couponButton.setText(R.string.label_get_coupon_btn);
        couponButton.setBackgroundColor(0xff9c9b9b);
        loadingDialog = new LoadingDialog(this, R.layout.dialog_loading);
        readIntent();
        setupReveal();
        loadPage();
    }

    /**
     * url is null when the "url" extra is absent. The id is trimmed before parsing, so " 42 "
     * gives 42; text that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    private void readIntent() {
        Intent intent = getIntent();
        String cid = intent.getStringExtra("couponId");
        url = getIntent().getStringExtra("url");
        if (AppUtils.isValidText(cid)) {
            couponId = Integer.valueOf(cid.trim());
        }
    }

    /**
     * Package-private entry point for the helpers. Without a coupon id or a signed-in account it
     * returns silently; the dialog is dismissed only if it is showing.
     */
    final void insertCoupon(String parentUrl) {
        if (couponId == -1 || AppConfig.account == null) {
            busy = false;
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            return;
        }
        if (!NetworkManager.getInstance().isConnected()) {
            busy = false;
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            // Only the offline case tells the user why nothing happened.
            AppUtils.showToast(this, getString(R.string.info_net_unconnect));
            return;
        }
        HttpParams hp = new HttpParams();
        hp.put("account", AppConfig.account);
        // parentUrl is concatenated directly with "insertCoupon", so it must already end with the
        // path separator.
        hp.put("coupon_id", couponId);
        AppUtils.getHttpClient().get(parentUrl + "insertCoupon", hp, false,
                                     new CouponHttpCallback(this, parentUrl));
    }

    private void setupReveal() {
        titleLayout.setVisibility(View.GONE);
        // A no-argument Handler binds to the calling thread's Looper, which is the main thread
        // here because this runs from onCreate.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new CouponResetRunnable(this), delayMillis);
        couponButton.setOnClickListener(new CouponClickListener(this));
    }

    /**
     * Sets a process-wide flag in AppConfig that other screens can read.
     */
    final void markCouponShown() {
        AppConfig.isWalletLoaded = true;
    }

    private static boolean isWebUrl(String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void loadPage() {
        // A URL that is missing or not a web URL shows fallbackLayout instead of loading anything.
        if (!isWebUrl(url)) {
            fallbackLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            fallbackLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings mWebSetting = webView.getSettings();
            mWebSetting.setAllowFileAccess(true);
            mWebSetting.setBuiltInZoomControls(false);
            webView.loadUrl(url);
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_back :
                finish();
                break;
        }
    }

}
