package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;

import app.config.AppUtils;
import listeners.FeedbackListener;

class OrderHistoryFeedbackListener implements FeedbackListener {
    final OrderHistory history;

    OrderHistoryFeedbackListener(OrderHistory history) {
        this.history = history;
    }

    @Override
    public void onToggle(boolean isOpen) {
    }

    @Override
    public void onTextSubmit(String content) {
        if (AppUtils.isValidText(content)) {
            history.updateOrderStatus("http://203.0.113.10:8080/server/", content);
        }
    }

    @Override
    public void onTagItemClick(View view, int which) {
        if (which == -1) {
            int code_id = (Integer) view.getTag();
            Intent intent = new Intent(history, ProductDetails.class);
            intent.putExtra("code_id", code_id);
            history.startActivity(intent);
        }
    }
}
