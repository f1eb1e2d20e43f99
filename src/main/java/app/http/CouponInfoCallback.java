/*
 * Receives details for the requested coupon ids, stores them through GlobalSql, then broadcasts
 * ACTION_REFRESH_COUPON so listeners can reload. A failure on the primary server is retried once
 * on the backup with the same id array.
 */
package app.http;

import android.content.Intent;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;

class CouponInfoCallback extends HttpCallBack {
	private final String url;
	private final int[] ids;
	CouponInfoCallback(String original_url, int[] cpids){
		url = original_url;
		ids = cpids;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){		
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)) {
			ApiClient.fetchCouponInfo(AppConfig.SERVER_BACKUP_URL, ids);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		if (strMsg == null || strMsg.isEmpty())
			return;

		// The broadcast is sent only after init_coupon has returned.
		GlobalSql.init_coupon(strMsg);
		Intent intent = new Intent(AppConfig.ACTION_REFRESH_COUPON);
		ContextWrap.getApplicationContext().sendBroadcast(intent);
	}
}
