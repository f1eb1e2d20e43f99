/*
 * Handles the result of a UserRegister submission: a failure on the primary server resubmits once
 * to the backup server, and a success shows the message for the numeric result code.
 */
package cn.bravomex.ddch;

import cn.bravomex.ddch.base.ContextWrap;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.ResultMessages;

import org.kymjs.kjframe.http.HttpCallBack;

class RegisterCallback extends HttpCallBack {

	final UserRegister owner;
	private final String requestUrl;

	RegisterCallback(UserRegister activity, String url) {
		owner = activity;
		requestUrl = url;
	}

	@Override
	public void onFailure(int errNo, String strMsg) {
		super.onFailure(errNo, strMsg);
		if (requestUrl.equals(AppConfig.SERVER_URL)) {
			owner.submitRegistration(AppConfig.SERVER_BACKUP_URL);
		}
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		AppUtils.showToast(owner, ResultMessages.getResultMessage(Integer.valueOf(response)));
		// success
		if (Integer.valueOf(response) == 1 || Integer.valueOf(response) == 30) {
			AppConfig.account = owner.phone;
			AppConfig.isLoggedIn = true;
			try {
				ContextWrap.updateSetting("account", AppConfig.account);
				ContextWrap.updateSetting("user_name", AppConfig.account);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppConfig.isMainShown = true;
			owner.finish();
		}

	}
}
