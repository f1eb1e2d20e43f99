/*
 * Receives the reply to a coupon request for CommonService, storing a valid body through
 * GlobalSql.init_coupon_user; when the call to SERVER_URL fails, the service loads coupons from
 * the backup URL instead.
 */
package cn.bravomex.ddch.server;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

class CouponUserCallBack extends HttpCallBack {
    final CommonService service;
    private final String url;

    CouponUserCallBack(CommonService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // A failure on any URL other than SERVER_URL is not retried, so the fallback does not
        // start again from there.
        if (url.equals(AppConfig.SERVER_URL))
            service.loadCoupon(AppConfig.SERVER_BACKUP_URL);

    }

    @Override
    public void onSuccess(String jsonString) {
        super.onSuccess(jsonString);
        if (AppUtils.isValidText(jsonString)) {
            // 更新数据到数据库
            GlobalSql.init_coupon_user(jsonString);
        }
    }
}
