/*
 * Ties WebActivity's loading dialog to page load progress. The dialog is shown for any progress
 * other than 100 and dismissed when progress reaches 100.
 */
package cn.bravomex.ddch.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeListener extends WebChromeClient {
    final WebActivity web;

    WebChromeListener(WebActivity web) {
        this.web = web;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (progress == 100) {
            web.loadingDialog.dismiss();
        } else {
            web.loadingDialog.show();
        }
    }
}
