/*
 * Closes the ProductDetails shop dialog on click, without the cart change that the action listener
 * makes.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

class ProductDetailsCloseListener implements View.OnClickListener {
    final ProductDetails details;

    ProductDetailsCloseListener(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        details.shopDialog.dismiss();
    }
}
