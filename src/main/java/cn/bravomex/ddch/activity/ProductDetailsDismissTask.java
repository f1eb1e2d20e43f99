/*
 * Runnable that dismisses the ProductDetails loading dialog when it runs.
 */
package cn.bravomex.ddch.activity;

class ProductDetailsDismissTask implements Runnable {
    final ProductDetails details;

    ProductDetailsDismissTask(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.loadingDialog.dismiss();
    }
}
