/*
 * Callbacks from the ProductDetails shop widget. sendback with true shows a toast of a fixed text
 * followed by details.libNum, while remove and onItemClick do nothing.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import app.config.AppUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

class ShopDialogCallback extends SendbackLister {
    final ProductDetails details;

    ShopDialogCallback(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void sendback(boolean isOpen) {
        if (isOpen) {
            AppUtils.showToast(details, "限购 " + details.libNum);
        }
    }

    @Override
    public void remove(String content) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }
}
