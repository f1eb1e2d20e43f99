/*
 * Processes the hot data reply: a valid body is handed to GlobalSql.init_hot, then a "need.tab1"
 * broadcast with flag 1 goes out; a failed request to SERVER_URL is repeated through loadHotIcons
 * on the backup URL.
 */
package cn.bravomex.ddch.server;

import android.content.Intent;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

class HotDataCallBack extends HttpCallBack {
    final CommonService service;
    private final String url;

    HotDataCallBack(CommonService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        if (url.equals(AppConfig.SERVER_URL))
            service.loadHotIcons(AppConfig.SERVER_BACKUP_URL);

    }

    @Override
    public void onSuccess(String jsonString) {
        super.onSuccess(jsonString);
        if (AppUtils.isValidText(jsonString)) {
            GlobalSql.init_hot(jsonString);
            // The broadcast is sent only after init_hot returns; flag 1 separates this reply from
            // the product reply, which sends the same action with flag 2.
            Intent intent_refrush = new Intent(
                    "need.tab1");
            intent_refrush.putExtra("flag", 1);
            service.sendBroadcast(intent_refrush);
        }
    }
}
