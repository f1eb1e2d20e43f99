/*
 * Handles the sale reply: a valid body is passed to the service's updateHot, then the "sale" entry
 * in VersionModel is set to the update time that AppUtils.parseUpdateTime reads from the same
 * body. A failed request to SERVER_URL is retried through loadSale on the backup URL.
 */
package cn.bravomex.ddch.server;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.sql.model.VersionModel;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

class SaleVersionCallBack extends HttpCallBack {
    final CommonService service;
    private final String url;

    SaleVersionCallBack(CommonService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        if (url.equals(AppConfig.SERVER_URL))
            service.loadSale(AppConfig.SERVER_BACKUP_URL);

    }

    @Override
    public void onSuccess(String jsonString) {
        super.onSuccess(jsonString);
        if (AppUtils.isValidText(jsonString)) {
            // 更新数据到数据库
            try {
                // updateHot runs first, so if a JSONException is thrown there the "sale" version
                // is not updated; the exception is only printed and the callback returns normally.
                service.updateHot(jsonString);
                VersionModel.updateVersion("sale",
                        AppUtils.parseUpdateTime(jsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
