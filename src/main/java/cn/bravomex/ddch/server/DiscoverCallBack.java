/*
 * Handles the discover reply. A failed primary request is retried once through loadDiscover with
 * the backup URL. A body that AppUtils.isValidText accepts is stored by GlobalSql.updateDiscover
 * and announced with need.tab2.
 */
package cn.bravomex.ddch.server;

import android.content.Intent;

import cn.bravomex.ddch.sql.GlobalSql;
import app.config.AppConfig;
import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class DiscoverCallBack extends HttpCallBack {
	final CommonService service;
	private final String url;

	DiscoverCallBack(CommonService s, String baseUrl) {
		service = s;
		url = baseUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);

		// Only a request aimed at the primary URL retries, so a backup failure ends the chain.
		if (url.equals(AppConfig.SERVER_URL)) {
			service.loadDiscover(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);

		boolean flag = AppUtils.isValidText(t);
		if (flag) {
			GlobalSql.updateDiscover(t);
			Intent intent = new Intent("need.tab2");
			service.sendBroadcast(intent);
		}
	}
}
