/*
 * Callbacks from the order history widget into OrderHistory. remove sends non-empty content to
 * updateOrderStatus on SERVER_URL, and onItemClick with which equal to -1 opens ProductDetails for
 * the code_id held in the view's Integer tag. sendback does nothing.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

class OrderHistoryFeedbackListener extends SendbackLister {
    final OrderHistory history;

    OrderHistoryFeedbackListener(OrderHistory history) {
        this.history = history;
    }

    @Override
    public void sendback(boolean isOpen) {
    }

    @Override
    public void remove(String content) {
        if (AppUtils.isValidText(content)) {
            history.updateOrderStatus(AppConfig.SERVER_URL, content);
        }
    }

    @Override
    public void onItemClick(View view, int which) {
        if (which == -1) {
            int code_id = (Integer) view.getTag();
            Intent intent = new Intent(history, ProductDetails.class);
            intent.putExtra("code_id", code_id);
            history.startActivity(intent);
        }
    }
}
