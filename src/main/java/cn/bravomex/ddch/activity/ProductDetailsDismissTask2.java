/*
 * Runnable that dismisses the product-details screen's loading dialog when it is run.
 */
package cn.bravomex.ddch.activity;

class ProductDetailsDismissTask2 implements Runnable {
	final CopyOfProductDetails owner;

	ProductDetailsDismissTask2(CopyOfProductDetails owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadingDialog.dismiss();
	}
}
