/*
 * When the owner's WebView fails to load a page, this client replaces the content with a small
 * HTML page whose heading is the localized network-error string.
 */
package cn.bravomex.ddch.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bravomex.ddch.R;

class EverydayErrorWebViewClient extends WebViewClient {
	final EverydayActivity owner;

	EverydayErrorWebViewClient(EverydayActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		String errorHtml = "<html><body><h1>"
				+ owner.getString(R.string.info_net_error1)
				+ "</h1></body></html>";  // 自定义错误的网页
		// loadData renders the given string directly, so showing the error page starts no further
		// network request.
		owner.webView.loadData(errorHtml, "text/html", "UTF-8");
	}
}
