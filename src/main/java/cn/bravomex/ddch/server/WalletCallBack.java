/*
 * Handles the wallet reply: a valid body is stored with GlobalSql.init_wallet, followed by a
 * "refrush.wallet" broadcast; a failed request to SERVER_URL is retried through loadWallet with
 * the backup URL.
 */
package cn.bravomex.ddch.server;

import android.content.Intent;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

class WalletCallBack extends HttpCallBack {
    final CommonService service;
    private final String url;

    WalletCallBack(CommonService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        if (url.equals(AppConfig.SERVER_URL))
            service.loadWallet(AppConfig.SERVER_BACKUP_URL);

    }

    @Override
    public void onSuccess(String jsonString) {
        super.onSuccess(jsonString);
        // Invalid or empty bodies return early, so neither storage nor the broadcast happens for
        // them.
        if (!AppUtils.isValidText(jsonString)) {
            return;
        }
        GlobalSql.init_wallet(jsonString);

        // Sent after init_wallet returns, with no extras.
        Intent intent = new Intent("refrush.wallet");
        service.sendBroadcast(intent);
    }
}
