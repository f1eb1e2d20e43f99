/*
 * Click handler for a ProductDetails shop dialog button. Each click adds to the cart first, then
 * action 1 goes to the shop and action 2 refreshes the shop badge, and the dialog is dismissed for
 * any action.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

class ProductDetailsActionClickListener implements View.OnClickListener {
    private final int action;
    final ProductDetails details;

    ProductDetailsActionClickListener(ProductDetails details, int action) {
        this.details = details;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        details.addToCart();
        switch (action) {
            case 1:
                details.goToShop();
                break;
            case 2:
                details.refreshShopBadge();
                break;
        }
        details.shopDialog.dismiss();
    }
}
