/*
 * Handler for ProductDetails that reacts only to message 2 by calling showDescription, and every
 * other code is ignored.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.os.Message;

class ProductDetailsHandler extends Handler {
    final ProductDetails details;

    ProductDetailsHandler(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                details.showDescription();
                break;
            default:
                break;
        }
    }
}
