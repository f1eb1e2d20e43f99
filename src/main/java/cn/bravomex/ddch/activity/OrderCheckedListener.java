/*
 * Ties the coin checkbox to the order: useCoin follows the checked state, and the total is
 * recomputed straight away.
 */
package cn.bravomex.ddch.activity;

import android.widget.CompoundButton;

class OrderCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final OrderActivity activity;

	OrderCheckedListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.useCoin = isChecked;
		activity.refreshTotal();
	}
}
