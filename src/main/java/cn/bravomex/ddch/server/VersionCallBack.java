/*
 * Handles the version-list reply. A failed primary request is retried once at the backup URL. A
 * usable body is parsed by VersionModel.jsonToObject, and VersionModel.getVersionbyName is called
 * with the tb_name of each resulting model.
 */
package cn.bravomex.ddch.server;

import cn.bravomex.ddch.sql.model.VersionModel;
import app.config.AppConfig;
import app.config.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

class VersionCallBack extends HttpCallBack {
	final CommonService service;
	private final String url;

	VersionCallBack(CommonService s, String baseUrl) {
		service = s;
		url = baseUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);

		if (url.equals(AppConfig.SERVER_URL)) {
			service.loadVersion(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);

		boolean flag = AppUtils.isValidText(t);
		// A JSONException from parsing is printed and the reply is otherwise ignored; a null or
		// empty list skips the loop.
		try {
			if (flag) {
				List models = VersionModel.jsonToObject(t);

				if ((models != null) && (models.size() > 0)) {
					for (int i = 0; i < models.size(); ++i) {
						VersionModel.getVersionbyName(((VersionModel) models.get(i)).tb_name);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
