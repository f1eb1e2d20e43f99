/*
 * Cancel button of the value dialog, which dismisses only its own dialog without saving. The owner
 * listener is kept but not read here.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import app.dialog.LoadingDialog;

class ValueDialogCancelListener implements View.OnClickListener {
    private final LoadingDialog dialog;
    final ProductDetailsValueClickListener owner;

    ValueDialogCancelListener(ProductDetailsValueClickListener owner, LoadingDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
