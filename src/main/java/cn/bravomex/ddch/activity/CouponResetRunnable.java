/*
 * When run, clears the activity's enabled flag, which lets CouponClickListener start a new claim,
 * and restores the button's common background.
 */
package cn.bravomex.ddch.activity;

import cn.bravomex.ddch.R;

class CouponResetRunnable implements Runnable {
	final GetCouponActivity activity;

	CouponResetRunnable(GetCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.enabled = false;
		activity.couponButton.setBackgroundResource(R.drawable.btn_common);
	}
}
