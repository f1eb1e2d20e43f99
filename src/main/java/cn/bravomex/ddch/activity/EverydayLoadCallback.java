/*
 * HTTP callback for fetching the daily content. A failure against the primary server retries on
 * the backup server, and results that pass AppUtils.isValidText are handed to the owner for
 * caching.
 */
package cn.bravomex.ddch.activity;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;
import app.config.AppUtils;

class EverydayLoadCallback extends HttpCallBack {
	final EverydayActivity owner;
	private final String serverUrl;

	EverydayLoadCallback(EverydayActivity owner, String serverUrl) {
		this.owner = owner;
		this.serverUrl = serverUrl;
	}

	@Override
	public void onFailure(int errNo, String strMsg) {
		super.onFailure(errNo, strMsg);
		// The URL captured at construction decides the next step: only a callback built for the
		// primary server retries; any other URL falls back to owner.showEveryday().
		if (serverUrl.equals(AppConfig.SERVER_URL)) {
			owner.fetchEveryday(AppConfig.SERVER_BACKUP_URL);
		} else {
			owner.showEveryday();
		}
	}

	@Override
	public void onSuccess(String strResult) {
		super.onSuccess(strResult);
		if (AppUtils.isValidText(strResult)) {
			owner.cacheEveryday(strResult);
		}
	}
}
