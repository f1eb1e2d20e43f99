/*
 * Cancel handler for the order delete dialog: it only dismisses the dialog, so the order and the
 * list stay untouched.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

import app.dialog.ConfirmDialog;

/**
 * 取消按钮点击事件
 * 
 * 
 */
class DeleteCancelListener implements View.OnClickListener {

	final OrderDeleteClickListener owner;
	private final ConfirmDialog dialog;

	DeleteCancelListener(OrderDeleteClickListener owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
