/*
 * Result of posting an order from OrderActivity. A failure against SERVER_URL reposts the same
 * model and orders to SERVER_BACKUP_URL, and a failure on any other url sends message 3 to the
 * activity's handler. On success, the submitted order list is deleted from the database, the model
 * is inserted, and message 2 is sent.
 */
package cn.bravomex.ddch.activity;

import app.config.AppConfig;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.OrderModel;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;

class OrderSyncCallback extends HttpCallBack {
    private final List orders;
    private final OrderModel model;
    private final String url;

    final OrderActivity activity;

    OrderSyncCallback(OrderActivity activity, List wrapper, OrderModel order, String url) {
        this.activity = activity;
        this.orders = wrapper;
        this.model = order;
        this.url = url;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // retry once against the backup server
        if (url.equals(AppConfig.SERVER_URL)) {
            activity.postOrder(AppConfig.SERVER_BACKUP_URL, model, orders);
        } else {
            activity.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            SqlHelper.deleteFromDb(orders);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Each database step has its own try block, so an error deleting the orders does not stop
        // the insert or the success message.
        try {
            SqlHelper.insertToDb(model);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        activity.handler.sendEmptyMessage(2);
    }
}
