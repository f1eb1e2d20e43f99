/*
 * Handles the delete icon on each order row. It opens a ConfirmDialog with a fixed prompt and
 * wires its two buttons to listeners. Those listeners share this row's order, its captured
 * position and the dialog itself, so either button can dismiss the dialog.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.OrderModel;
import app.dialog.ConfirmDialog;

class OrderDeleteClickListener implements View.OnClickListener {

	final OrderAdapter adapter;
	private final OrderModel order;
	private final int position;

	OrderDeleteClickListener(OrderAdapter adapter, OrderModel order,
			int position) {
		this.adapter = adapter;
		this.order = order;
		this.position = position;
	}

	/**
	 * 弹出确认框，确认后删除该订单
	 */
	@Override
	public void onClick(View v) {
		ConfirmDialog dialog = new ConfirmDialog(adapter.context);
		dialog.setInfoText(adapter.context.getString(R.string.info_dialog_1));
		dialog.setConfirmListener(new DeleteConfirmListener(this, order,
				position, dialog));
		dialog.setCancelListener(new DeleteCancelListener(this, dialog));
		dialog.show();
	}
}
