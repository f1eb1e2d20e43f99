/*
 * Handles the account-info reply. A failed request to the primary URL is repeated once at the
 * backup URL. A body that AppUtils.isValidText accepts is parsed by CommonService.parseAccountInfo
 * into AppConfig.deviceId, and then need.tab4 is broadcast.
 */
package cn.bravomex.ddch.server;

import android.content.Intent;

import app.config.AppConfig;
import app.config.AppUtils;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

class AccountInfoCallBack extends HttpCallBack {
	final CommonService service;
	private final String url;

	AccountInfoCallBack(CommonService s, String baseUrl) {
		service = s;
		url = baseUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);

		if (url.equals(AppConfig.SERVER_URL)) {
			service.loadAccountInfo(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);

		if (AppUtils.isValidText(t)) {
			// If parsing throws JSONException, deviceId keeps its old value and no broadcast goes
			// out.
			try {
				AppConfig.deviceId = service.parseAccountInfo(t);
				Intent intent = new Intent("need.tab4");
				service.sendBroadcast(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
