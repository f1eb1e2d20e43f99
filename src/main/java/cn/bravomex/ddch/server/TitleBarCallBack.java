/*
 * Handles the title-bar reply. A failed primary request is retried once at the backup URL. A
 * usable body is stored by GlobalSql.initTitleBar and announced with a need.tab1 broadcast
 * carrying flag 0.
 */
package cn.bravomex.ddch.server;

import android.content.Intent;

import cn.bravomex.ddch.sql.GlobalSql;
import app.config.AppConfig;
import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class TitleBarCallBack extends HttpCallBack {
	final CommonService service;
	private final String url;

	TitleBarCallBack(CommonService s, String baseUrl) {
		service = s;
		url = baseUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);
		// Putting the constant first gives false for a null url instead of throwing.
		if (AppConfig.SERVER_URL.equals(url)) {
			service.loadTitleBar(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);

		boolean flag = AppUtils.isValidText(t);
		if (flag) {
			GlobalSql.initTitleBar(t);

			Intent intent = new Intent("need.tab1");
			intent.putExtra("flag", 0);
			service.sendBroadcast(intent);
		}
	}
}
