/*
 * Handles taps in the coupon list. Only when the owner's type is 1, a tapped coupon is picked and
 * the screen closes if the order money is above the coupon's limit; otherwise the coupon's text is
 * shown as a toast.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.bravomex.ddch.sql.model.CouponModel;

import app.config.AppConfig;
import app.config.AppUtils;

class CouponItemClickListener implements OnItemClickListener {
	final CouponActivity owner;

	CouponItemClickListener(CouponActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (owner.type == 1) {
			CouponModel m = (CouponModel) owner.coupons.get(position);
			if (m != null) {
				// The test is strictly greater than, so money equal to the limit (for example 50
				// against 50) shows the toast instead of picking the coupon.
				if (owner.money > m.limit_money) {
					AppConfig.selectedId = m.coupon_id;
					owner.finish();
				} else {
					AppUtils.showToast(owner, m.coupon_text);
				}
			}
		}
	}
}
