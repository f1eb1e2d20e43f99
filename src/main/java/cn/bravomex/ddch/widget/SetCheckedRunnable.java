/*
 * Runnable that applies a stored checked value to a UISwitchButton through setChecked, so
 * listeners fire; it is used to defer that call.
 */
package cn.bravomex.ddch.widget;

final class SetCheckedRunnable implements Runnable {

    final UISwitchButton switchButton;

    private final boolean checked;
    
    SetCheckedRunnable(UISwitchButton switchButton, boolean checked) {
        this.switchButton = switchButton;
        this.checked = checked;
    }

    @Override
    public void run() {
        switchButton.setChecked(checked);
    }
}
