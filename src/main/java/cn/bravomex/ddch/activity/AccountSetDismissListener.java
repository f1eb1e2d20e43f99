/*
 * Click handler for the AccountSet edit dialog that closes accountSet.editDialog without saving
 * anything.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

class AccountSetDismissListener implements View.OnClickListener {
    final AccountSet accountSet;

    AccountSetDismissListener(AccountSet accountSet) {
        this.accountSet = accountSet;
    }

    @Override
    public void onClick(View v) {
        accountSet.editDialog.dismiss();
    }
}
