/*
 * Applies one countdown phase to PhoneVerify's verify button. Phase 0 sets the empty background, 1
 * shows the remaining seconds, and 2 clears expectedCode and restores the normal background and
 * label.
 */
package cn.bravomex.ddch;

class PhoneVerifyUiTask implements Runnable {
    final PhoneVerify owner;
    private final int state;

    PhoneVerifyUiTask(PhoneVerify owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        switch (this.state) {
            case 0:
                this.owner.verifyButton.setBackgroundResource(R.drawable.btn_common_empty);
                break;
            case 1:
                // A countdown of 5 shows "(5)" directly followed by the get-code label.
                this.owner.verifyButton.setText("("
                        + this.owner.countdown + ")"
                        + this.owner.getString(R.string.btn_get_authcode));
                break;
            case 2:
                this.owner.expectedCode = "";
                this.owner.verifyButton.setBackgroundResource(R.drawable.btn_common);
                this.owner.verifyButton.setText(this.owner.getString(R.string.btn_get_authcode));
                break;
            default:
                break;
        }
    }
}
