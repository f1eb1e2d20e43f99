/*
 * Receives the result of a PhoneVerify auth-code request: a non-empty response body becomes the
 * code the user must type, and a failure against the primary server reissues the request once
 * against the backup server.
 */
package cn.bravomex.ddch;

import app.config.AppConfig;
import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class AuthCodeCallback extends HttpCallBack {

    final PhoneVerify owner;
    private final String requestUrl;

    AuthCodeCallback(PhoneVerify activity, String url) {
        owner = activity;
        requestUrl = url;
    }

    @Override
    public void onFailure(int errNo, String strMsg) {
        super.onFailure(errNo, strMsg);
        if (requestUrl.equals(AppConfig.SERVER_URL)) {
            owner.requestAuthCode(AppConfig.SERVER_BACKUP_URL);
        }
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        if (AppUtils.isValidText(response)) {
            owner.expectedCode = response;
        }
    }
}
