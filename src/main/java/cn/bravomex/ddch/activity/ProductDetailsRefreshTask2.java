/*
 * Runnable that asks the owner's picture layout to refresh its drawable state when it is run.
 */
package cn.bravomex.ddch.activity;

class ProductDetailsRefreshTask2 implements Runnable {
	final CopyOfProductDetails owner;

	ProductDetailsRefreshTask2(CopyOfProductDetails owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.pictureLayout.refreshDrawableState();
	}
}
