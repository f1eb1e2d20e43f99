/*
 * Runnable posted by CouponRefreshReceiver that reaches through the receiver to reload the
 * activity's coupons.
 */
package cn.bravomex.ddch.activity;

class CouponRefreshTask implements Runnable {
	final CouponRefreshReceiver owner;

	CouponRefreshTask(CouponRefreshReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.refreshCoupons();
	}
}
