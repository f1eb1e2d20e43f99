/*
 * Save handler for the AccountSet edit dialog. It copies the EditText text into
 * AppConfig.loginToken, stores it as the "app_name" setting, shows it in the title view, sets
 * AppConfig.isAddressLoaded and closes the dialog.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.EditText;

import cn.bravomex.ddch.base.ContextWrap;

import app.config.AppConfig;

class AccountSetNameSaveListener implements View.OnClickListener {
    private final EditText input;

    final AccountSet accountSet;

    AccountSetNameSaveListener(AccountSet accountSet, EditText input) {
        this.accountSet = accountSet;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        AppConfig.loginToken = input.getText().toString();
        // A failed settings write is only logged, and the title, flag and dismiss below still run.
        try {
            ContextWrap.updateSetting("app_name", AppConfig.loginToken);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        accountSet.titleView.setText(AppConfig.loginToken);
        AppConfig.isAddressLoaded = true;
        accountSet.editDialog.dismiss();
    }
}
