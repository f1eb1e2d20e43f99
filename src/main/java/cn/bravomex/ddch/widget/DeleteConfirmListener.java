/*
 * Confirm handler for the order delete dialog: it deletes the order from the database, removes the
 * row at its captured position from the shared adapter list, and redraws.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.OrderModel;
import app.dialog.ConfirmDialog;

/**
 * 确定按钮点击事件
 * 
 * 
 */
class DeleteConfirmListener implements View.OnClickListener {

	final OrderDeleteClickListener owner;
	private final OrderModel order;
	private final int position;
	private final ConfirmDialog dialog;

	DeleteConfirmListener(OrderDeleteClickListener owner, OrderModel order,
			int position, ConfirmDialog dialog) {
		this.owner = owner;
		this.order = order;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			SqlHelper.deleteFromDb(order);
			owner.adapter.items.remove(position);
			owner.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if the deletion threw, so the listener still hears the order's time and the
		// dialog still closes.
		if (owner.adapter.deleteListener != null) {
			owner.adapter.deleteListener.remove(order.time);
		}
		dialog.dismiss();
	}

}
