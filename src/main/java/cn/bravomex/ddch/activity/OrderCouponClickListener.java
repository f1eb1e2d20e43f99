/*
 * Opens coupon selection from the order screen only when the order has a coupon and a user is
 * logged in, passing type 1 and the current total. A guest only gets a toast.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.R;

import app.config.AppConfig;
import app.config.AppUtils;

class OrderCouponClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderCouponClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.hasCoupon) {

			if (AppConfig.account == null) {
				AppUtils.showToast(activity, activity.getString(R.string.info_14));
			} else {
				Intent intent = new Intent(activity, CouponActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("money", activity.totalMoney);
				activity.startActivity(intent);
			}
		}
	}
}
