/*
 * Passes each checked-state change to AccountSet.setToggle1Checked with the new isChecked value,
 * and the button itself is not used.
 */
package cn.bravomex.ddch.activity;

import android.widget.CompoundButton;

class AccountSetSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AccountSet accountSet;

    AccountSetSwitchListener(AccountSet accountSet) {
        this.accountSet = accountSet;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        accountSet.setToggle1Checked(isChecked);
    }
}
