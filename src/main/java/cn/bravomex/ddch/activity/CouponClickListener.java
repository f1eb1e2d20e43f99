/*
 * Handles the claim-coupon button. Without a logged-in account it only shows a toast; otherwise it
 * starts one coupon insert against the primary server, guarded by the activity's busy and enabled
 * flags.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import cn.bravomex.ddch.R;

import app.config.AppConfig;
import app.config.AppUtils;

class CouponClickListener implements View.OnClickListener {
	final GetCouponActivity activity;

	CouponClickListener(GetCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AppConfig.account == null) {
			AppUtils.showToast(activity, activity.getString(R.string.info_14));
		} else {
			// busy stays true until CouponHttpCallback clears it, so taps during a running request
			// are ignored.
			if (!activity.busy && !activity.enabled) {
				activity.busy = true;
				activity.loadingDialog.show();
				activity.insertCoupon(AppConfig.SERVER_URL);
			}
		}
	}
}
