/*
 * Loads the product descriptions, then sends message 2 to the owner's handler, which
 * ProductDetailsHandler2 maps to showPictures.
 */
package cn.bravomex.ddch.activity;

class ProductDetailsFinishTask implements Runnable {
	final CopyOfProductDetails owner;

	ProductDetailsFinishTask(CopyOfProductDetails owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadDescriptions();
		owner.handler.sendEmptyMessage(2);
	}
}
