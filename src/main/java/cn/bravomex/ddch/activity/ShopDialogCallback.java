package cn.bravomex.ddch.activity;

import android.view.View;

import app.config.AppUtils;
import listeners.FeedbackListener;

class ShopDialogCallback implements FeedbackListener {
    final ProductDetails details;

    ShopDialogCallback(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void onToggle(boolean isOpen) {
        if (isOpen) {
            AppUtils.showToast(details, "限购 " + details.libNum);
        }
    }

    @Override
    public void onTextSubmit(String content) {
    }

    @Override
    public void onTagItemClick(View view, int position) {
    }
}
