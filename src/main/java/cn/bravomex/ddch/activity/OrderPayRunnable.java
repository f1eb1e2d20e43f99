package cn.bravomex.ddch.activity;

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
		activity.postOrder("http://203.0.113.10:8080/server/", orderModel, activity.shoppingList);
	}
}
