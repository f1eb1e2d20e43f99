/*
 * Receives the result of sending a push token to one server URL. Success only logs and progress is
 * ignored. An error for SERVER_URL calls sendUmengToken again with SERVER_BACKUP_URL and the same
 * token, while an error for any other URL ends there.
 */
package cn.bravomex.ddch;

import app.config.AppConfig;
import app.config.LogUtils;
import app.http.HttpRequest;
import app.http.ResponseListener;

class TokenUpdateCallback implements ResponseListener {
    final MainActivity owner;
    private final String url;
    private final String token;

    TokenUpdateCallback(MainActivity owner, String url, String token) {
        this.owner = owner;
        this.url = url;
        this.token = token;
    }

    @Override
    public void onSuccess(String content, HttpRequest request) {
        LogUtils.logError(MainActivity.TAG, "update token finished.");
    }

    @Override
    public void onError(String msg, HttpRequest request) {
        // Retry once with the backup server when the primary one fails
        if (this.url.equals(AppConfig.SERVER_URL)) {
            owner.sendUmengToken(AppConfig.SERVER_BACKUP_URL, this.token);
        }
    }

    @Override
    public void onProgress(float progress, HttpRequest request) {

    }
}
