/*
 * Click listener tied to an AccountSet whose onClick does nothing, and the stored accountSet is
 * not read here.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

class AccountSetNoopClickListener implements View.OnClickListener {
    final AccountSet accountSet;

    AccountSetNoopClickListener(AccountSet accountSet) {
        this.accountSet = accountSet;
    }

    @Override
    public void onClick(View v) {

    }
}
