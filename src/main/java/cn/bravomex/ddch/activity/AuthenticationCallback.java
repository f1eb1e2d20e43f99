/*
 * HTTP callback for a request sent by Authentication. When the failed request used SERVER_URL, the
 * same content is submitted again to SERVER_BACKUP_URL, and failures on any other url do nothing
 * more. On success, a non-null body is parsed as an integer result code and shown as a toast
 * through ResultMessages. Code 40 sends message 1 to the handler.
 */
package cn.bravomex.ddch.activity;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.ResultMessages;

class AuthenticationCallback extends HttpCallBack {
    final Authentication auth;
    private final String url;
    private final String content;

    AuthenticationCallback(Authentication auth, String url, String content) {
        this.auth = auth;
        this.url = url;
        this.content = content;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // retry once against the backup server
        if (AppConfig.SERVER_URL.equals(url)) {
            auth.submitAuth(AppConfig.SERVER_BACKUP_URL, content);
        }
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        if (t != null) {
            int result = Integer.valueOf(t);
            AppUtils.showToast(auth, ResultMessages.getResultMessage(result));
            if (result == 40) {
                auth.handler.sendEmptyMessage(1);
            }
        }
    }
}
