/*
 * Handles the reply to a coupon insert request. A failed call to the primary server is retried
 * once against the backup server, and a numeric reply is turned into a result toast.
 */
package cn.bravomex.ddch.activity;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.ResultMessages;
import app.http.ApiClient;

class CouponHttpCallback extends HttpCallBack {
	final GetCouponActivity activity;
	private final String requestUrl;

	CouponHttpCallback(GetCouponActivity activity, String requestUrl) {
		this.activity = activity;
		this.requestUrl = requestUrl;
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		super.onFailure(errorNo, strMsg);
		// Only a failure on the primary URL retries, and busy and the loading dialog stay as they
		// are so the retry continues the same request. A failure on the backup ends it.
		if (requestUrl.equals(AppConfig.SERVER_URL)) {
			activity.insertCoupon(AppConfig.SERVER_BACKUP_URL);
		} else {
			activity.busy = false;
			if (activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
		}
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		if (activity.loadingDialog.isShowing())
			activity.loadingDialog.dismiss();
		if (AppUtils.isValidText(t)) {
			int result;
			try {
				// A non-numeric body clears busy and returns without any toast.
				result = Integer.valueOf(t);
			} catch (NumberFormatException e) {
				activity.busy = false;
				return;
			}
			switch (result) {
			// Result 50 marks the coupon as shown and refetches coupons from the primary server;
			// every numeric result, 50 or not, then gets its message toast.
			case 50:
				activity.markCouponShown();
				ApiClient.fetchCoupons(AppConfig.SERVER_URL);
				break;

			default:
				break;
			}
			AppUtils.showToast(activity, ResultMessages.getResultMessage(result));
		}
		// Also reached for empty or invalid text, so each success path ends with busy cleared.
		activity.busy = false;
	}
}
