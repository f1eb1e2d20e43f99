/*
 * Handler for the product-details screen. Message code 2, sent by ProductDetailsFinishTask after
 * the descriptions load, triggers showPictures; any other code is ignored.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.os.Message;

class ProductDetailsHandler2 extends Handler {
	final CopyOfProductDetails owner;

	ProductDetailsHandler2(CopyOfProductDetails owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			owner.showPictures();
			break;
		default:
			break;
		}
	}
}
