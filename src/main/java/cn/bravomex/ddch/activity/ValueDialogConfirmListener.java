/*
 * Confirm button of the ProductDetails value dialog. It parses the entered text as a double and,
 * for a nonzero value, saves it as the money for the product's codeId in a UserValueModel row,
 * inserting a row when none exists. It then reports the change, sets AppConfig.isAddressLoaded,
 * updates moneyView if the save worked, and closes the dialog.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.EditText;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.UserValueModel;
import cn.bravomex.ddch.umeng.ReportUtil;

import app.config.AppConfig;
import app.config.AppUtils;
import app.dialog.LoadingDialog;

class ValueDialogConfirmListener implements View.OnClickListener {
    private final EditText input;
    private final LoadingDialog dialog;
    final ProductDetailsValueClickListener owner;

    ValueDialogConfirmListener(ProductDetailsValueClickListener owner, EditText input, LoadingDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean result = false;
        String data = input.getText().toString();
        if (AppUtils.isValidText(data)) {
            double value;
            try {
                value = Double.parseDouble(data);
            } catch (NumberFormatException e) {
                // Unparsable text returns with the dialog still open so it can be corrected, and
                // empty text and zero do the same.
                return;
            }
            if (value != 0) {
                UserValueModel userValue = UserValueModel.getValuebyCodeid(owner.details.codeId);
                if (userValue == null) {
                    userValue = new UserValueModel();
                    userValue.code_id = owner.details.codeId;
                    userValue.money = value;
                    try {
                        UserHelper.insertToDb(userValue);
                        result = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    userValue.money = value;
                    try {
                        UserHelper.updateDb(userValue);
                        result = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The label is built from moneyView before it is updated, so it pairs the old
                // displayed text with the new value as account:old->value.
                ReportUtil.onEventLabel(owner.details, "chageValue", AppConfig.account + ":"
                        + owner.details.moneyView.getText().toString() + "->" + value);
                AppConfig.isAddressLoaded = true;
                // If the insert or update threw, result stays false and moneyView keeps its old
                // text, but the dialog still closes.
                if (result) {
                    owner.details.moneyView.setText(owner.details.getString(R.string.money) + AppUtils.formatDecimal(value));
                }
                dialog.dismiss();
            }
        }
    }
}
