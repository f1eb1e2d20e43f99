/*
 * Handles the all-values reply. A failed primary request is retried once at the backup URL with
 * the same version, and a failed backup request ends with listener.sendback(false). A usable body
 * is written by GlobalSql.init_valuedb and announced with need.refrush.
 */
package cn.bravomex.ddch.server;

import android.content.Intent;

import cn.bravomex.ddch.sql.GlobalSql;
import app.config.AppConfig;
import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class ValueCallBack extends HttpCallBack {
	final CommonService service;
	private final String url;
	private final String version;

	ValueCallBack(CommonService s, String baseUrl, String version) {
		service = s;
		url = baseUrl;
		this.version = version;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);

		if (url.equals(AppConfig.SERVER_URL))
			service.loadAllValues(AppConfig.SERVER_BACKUP_URL, version);
		else
			if (service.listener != null)
				service.listener.sendback(false);
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);

		if (AppUtils.isValidText(t)) {
			try {
				GlobalSql.init_valuedb(t);
				Intent intent = new Intent("need.refrush");
				service.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached whatever the body held, so the listener hears sendback(false) even when the body
		// was rejected or the write threw.
		if (service.listener != null)
			service.listener.sendback(false);
	}
}
