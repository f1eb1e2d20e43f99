/*
 * Shows a server-hosted issue page in a WebView and offers a button that opens the feedback form.
 * onCreate binds the title bar, configures the WebView with JavaScript and file access, attaches a
 * FeedbackWebViewClient, and then calls loadIssues with AppConfig.SERVER_URL. loadIssues either
 * hides the WebView and shows a toast when offline, or sends a GET whose response goes to
 * MainUrlCallback. The hardware back key and the back image both step back through WebView history
 * first, and leave the screen only when no history remains.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;

import com.umeng.message.PushAgent;

public class FeedbackMain extends BaseActivity implements View.OnClickListener {

    private static final String TAG = FeedbackMain.class.getSimpleName();

    WebView               webView;
    private Button        feedbackButton;
    private ImageView     backButton;
    private TextView      titleLabel;
    private TextView      moreLabel;
    private IssueHandler  handler    = new IssueHandler();

    final void loadIssues(String parentUrl) {
        if (!NetworkManager.getInstance().isConnected()) {
            AppUtils.showToast(this, getString(R.string.info_net_unconnect));
            // When offline, nothing is requested and the page stays hidden; nothing in this method
            // retries later.
            webView.setVisibility(View.GONE);
        } else {
            AppUtils.getHttpClient().get(parentUrl + "getIssue",
                                         new MainUrlCallback(this, parentUrl));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_main);
        PushAgent.getInstance(this).onAppStart();
        feedbackButton = (Button) findViewById(R.id.btn_feedback);
        feedbackButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        titleLabel.setText(R.string.label_issue);
        moreLabel = (TextView) findViewById(R.id.lable_more);
        webView = (WebView) findViewById(R.id.feedback_web);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings mWebSetting = webView.getSettings();
        mWebSetting.setDisplayZoomControls(false);
        mWebSetting.setBuiltInZoomControls(false);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setAllowFileAccess(true);
        // The client gets this activity so it can reach the package-private webView and
        // loadIssues.
        webView.setWebViewClient(new FeedbackWebViewClient(this));
        loadIssues(AppConfig.SERVER_URL);
    }

    @Override
    public boolean onKeyDown(int param1, KeyEvent param2) {
        boolean result;
        // Key code 4 is KeyEvent.KEYCODE_BACK; the event is consumed only while the WebView has
        // pages to go back to, otherwise the default back handling runs.
        if ((param1 == 4) && (webView.canGoBack())) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(param1, param2);
        }
        return result;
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

    private class IssueHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_feedback :
                startActivity(new Intent(FeedbackMain.this, FeedbackActivity.class));
                break;
            // Matches the back-key behaviour: leave the screen only when there is no page history.
            case R.id.txt_back :
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
