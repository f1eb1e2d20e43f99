/*
 * Opens a value dialog for ProductDetails, filled with the current price formatted by
 * AppUtils.formatDecimal, and wires its buttons. Cancel only dismisses, while confirm hands the
 * EditText and dialog to ValueDialogConfirmListener.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bravomex.ddch.R;

import app.config.AppUtils;
import app.dialog.LoadingDialog;

class ProductDetailsValueClickListener implements View.OnClickListener {
    final ProductDetails details;

    ProductDetailsValueClickListener(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        LoadingDialog scanDialog = new LoadingDialog(details, R.layout.dialog_value);
        scanDialog.show();
        EditText value = (EditText) scanDialog.findViewById(R.id.value_set);
        value.setText(AppUtils.formatDecimal(details.price));
        TextView confirm = (TextView) scanDialog.findViewById(R.id.value_confirm);
        TextView cancel = (TextView) scanDialog.findViewById(R.id.value_cancel);
        // A new dialog and listener pair is created on each click, so each pair of buttons acts
        // only on its own dialog.
        cancel.setOnClickListener(new ValueDialogCancelListener(this, scanDialog));
        confirm.setOnClickListener(new ValueDialogConfirmListener(this, value, scanDialog));
    }
}
