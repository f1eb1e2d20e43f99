/*
 * Handles the user's coupon list. Reply text that passes the validity check goes to
 * GlobalSql.init_coupon_user, and a failure on the primary server repeats fetchCoupons once on the
 * backup.
 */
package app.http;

import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;
import app.config.AppUtils;

class CouponUserCallback extends HttpCallBack {
	private final String url;
	CouponUserCallback(String original_url){
		url=original_url;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){		
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)) {
			ApiClient.fetchCoupons(AppConfig.SERVER_BACKUP_URL);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		// Text that AppUtils.isValidText rejects is dropped, and the stored coupons stay
		// unchanged.
		if(AppUtils.isValidText(strMsg))
			GlobalSql.init_coupon_user(strMsg);
	}
}
