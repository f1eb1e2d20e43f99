/*
 * Lets the product WebView follow links itself. When a page fails to load, it swaps owner.webView
 * for owner.errorLayout. Nothing here swaps them back.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// 商品详情网页:加载失败时隐藏网页,显示可点击刷新的错误提示
class ProductWebViewClient extends WebViewClient {
    final ProductDetails owner;

    ProductWebViewClient(ProductDetails owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        owner.webView.setVisibility(View.GONE);
        // errorLayout is shown only after webView is hidden, so the user sees one of the two at a
        // time.
        owner.errorLayout.setVisibility(View.VISIBLE);
    }
}
