/*
 * Task that posts the given order and the activity's shopping list to the primary server. The list
 * field is read when the task runs, not when it is built.
 */
package cn.bravomex.ddch.activity;

import app.config.AppConfig;
import cn.bravomex.ddch.sql.model.OrderModel;

class OrderPayRunnable implements Runnable {
	final OrderActivity activity;
	private final OrderModel orderModel;

	OrderPayRunnable(OrderActivity activity, OrderModel orderModel) {
		this.activity = activity;
		this.orderModel = orderModel;
	}

	@Override
	public void run() {
		activity.postOrder(AppConfig.SERVER_URL, orderModel, activity.shoppingList);
	}
}
