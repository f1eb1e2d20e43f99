/*
 * Handles the reply to an area address request made through CommonService: a body accepted by
 * AppUtils.isValidText goes to GlobalSql.init_area_address, and a failed request to SERVER_URL is
 * made again against the backup URL.
 */
package cn.bravomex.ddch.server;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

class AreaAddressCallBack extends HttpCallBack {
    final CommonService service;
    private final String url;
    private final String extra;

    AreaAddressCallBack(CommonService service, String url, String extra) {
        this.service = service;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // Only a request sent to SERVER_URL falls back, and the retry passes the same extra along;
        // url must not be null or equals throws.
        if (url.equals(AppConfig.SERVER_URL))
            service.loadAreaContact(AppConfig.SERVER_BACKUP_URL, extra);

    }

    @Override
    public void onSuccess(String jsonString) {
        super.onSuccess(jsonString);
        if (AppUtils.isValidText(jsonString)) {
            GlobalSql.init_area_address(jsonString);
        }

    }
}
