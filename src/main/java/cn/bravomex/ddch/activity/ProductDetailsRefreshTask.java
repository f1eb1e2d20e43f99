/*
 * Runnable that refreshes the drawable state of the ProductDetails grid layout and then reloads
 * its web view.
 */
package cn.bravomex.ddch.activity;

class ProductDetailsRefreshTask implements Runnable {
    final ProductDetails details;

    ProductDetailsRefreshTask(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.gridLayout.refreshDrawableState();
        details.webView.reload();
    }
}
