/*
 * Receives the all-values reply and passes the raw text to GlobalSql for storage. A failed request
 * to the primary server is repeated once on the backup with the same account, which may be null.
 */
package app.http;

import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;

class AllValueCallback extends HttpCallBack {
	private final String url;
	private final String account;
	AllValueCallback(String original_url, String act){
		url = original_url;
		account = act;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)) {
			ApiClient.fetchAllValues(AppConfig.SERVER_BACKUP_URL, account);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		// A null or empty body is ignored, leaving the stored values as they were.
		if (strMsg == null || strMsg.isEmpty())
			return;

		GlobalSql.init_valuedb(strMsg);
	}
}
