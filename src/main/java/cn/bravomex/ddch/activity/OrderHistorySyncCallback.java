/*
 * Handles the server's order list for OrderHistory. A non-empty body is parsed by
 * OrderModel.jsonToObject, and a non-empty result is shown in orderAdapter and then replaces the
 * rows in the local OrderModel table.
 */
package cn.bravomex.ddch.activity;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.OrderModel;

import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppUtils;

class OrderHistorySyncCallback extends HttpCallBack {
    final OrderHistory history;

    OrderHistorySyncCallback(OrderHistory history) {
        this.history = history;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        if (AppUtils.isValidText(t)) {
            try {
                List orders = OrderModel.jsonToObject(t);
                // An empty or null parse result leaves both the adapter and the stored orders as
                // they were.
                if (orders != null && orders.size() > 0) {
                    history.orderAdapter.setItems(orders);
                    SqlHelper.clearDb(OrderModel.class);
                    SqlHelper.insertToDb(orders);
                }
            } catch (JSONException jex) {
                jex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
