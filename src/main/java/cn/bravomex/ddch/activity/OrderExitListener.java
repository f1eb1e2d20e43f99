/*
 * Dialog button listener that resets the shared cart count to zero before closing the order
 * screen.
 */
package cn.bravomex.ddch.activity;

import android.content.DialogInterface;

import app.config.AppConfig;

class OrderExitListener implements DialogInterface.OnClickListener {
	final OrderActivity activity;

	OrderExitListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppConfig.cartCount = 0;
		activity.finish();
	}
}
