/*
 * When a "refrush.coupon" broadcast arrives, this receiver waits 500 ms on a new Handler and then
 * runs CouponRefreshTask, which makes the owning CouponActivity reload its coupons.
 */
package cn.bravomex.ddch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class CouponRefreshReceiver extends BroadcastReceiver {
	final CouponActivity owner;

	CouponRefreshReceiver(CouponActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("refrush.coupon".equals(intent.getAction())) {
			new Handler().postDelayed(new CouponRefreshTask(this), 500L);
		}
	}
}
