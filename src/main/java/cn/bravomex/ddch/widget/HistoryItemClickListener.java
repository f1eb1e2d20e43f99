/*
 * Sends a tap on an order line to the adapter's SendbackLister with position -1; with no listener
 * set, nothing happens.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {

	final OrderAdapter adapter;

	HistoryItemClickListener(OrderAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.deleteListener != null) {
			adapter.deleteListener.onItemClick(v, -1);
		}
	}
}
