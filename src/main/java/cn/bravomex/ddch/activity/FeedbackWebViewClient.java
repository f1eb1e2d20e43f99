/*
 * Lets the help WebView follow links itself and hides owner.webView when a page fails to load.
 * Nothing here makes it visible again.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 帮助页面:加载失败时隐藏网页
class FeedbackWebViewClient extends WebViewClient {
    final FeedbackMain owner;

    FeedbackWebViewClient(FeedbackMain owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Reaches into the package-private webView field of FeedbackMain.
        owner.webView.setVisibility(View.GONE);
    }
}
