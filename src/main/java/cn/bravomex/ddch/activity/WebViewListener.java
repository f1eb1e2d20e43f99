/*
 * A WebViewClient whose only behaviour is to return false from shouldOverrideUrlLoading, so the
 * WebView loads each link itself.
 */
package cn.bravomex.ddch.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// 网页内的链接在本WebView中打开
class WebViewListener extends WebViewClient {
    final WebActivity owner;

    WebViewListener(WebActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
