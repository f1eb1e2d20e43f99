/*
 * Handles the contact reply. A failed request to the primary URL is retried once at the backup
 * URL. A usable body is handed to GlobalSql.init_contact, and no broadcast is sent.
 */
package cn.bravomex.ddch.server;

import cn.bravomex.ddch.sql.GlobalSql;
import app.config.AppConfig;
import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class ContactCallBack extends HttpCallBack {
	final CommonService service;
	private final String url;

	ContactCallBack(CommonService s, String baseUrl) {
		service = s;
		url = baseUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);

		// A failure at the backup URL matches nothing here and is dropped.
		if (url.equals(AppConfig.SERVER_URL)) {
			service.loadContact(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);

		if (AppUtils.isValidText(t)) {
			GlobalSql.init_contact(t);
		}
	}
}
