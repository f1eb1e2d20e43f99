/*
 * Passes each checked-state change to AccountSet.setToggle2Checked with the new isChecked value,
 * and the button itself is not used.
 */
package cn.bravomex.ddch.activity;

import android.widget.CompoundButton;

class AccountSetSecondSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AccountSet accountSet;

    AccountSetSecondSwitchListener(AccountSet accountSet) {
        this.accountSet = accountSet;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        accountSet.setToggle2Checked(isChecked);
    }
}
