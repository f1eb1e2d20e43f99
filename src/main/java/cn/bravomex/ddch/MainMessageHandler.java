/*
 * Runs the UI side of MainActivity's background work, keyed by message code. Code 1 sets badge
 * slot 3 to the count in arg1, 2 puts 1 on slot 2, and 3 refreshes the home icon. Codes 4 and 5
 * show and hide the update dialog.
 */
package cn.bravomex.ddch;

import android.os.Handler;
import android.os.Message;

class MainMessageHandler extends Handler {
    final MainActivity owner;

    MainMessageHandler(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                owner.tabView.setBadge(3, msg.arg1, 0);
                break;
            case 2:
                owner.tabView.setBadge(2, 1, 0);
                break;
            case 3:
                owner.updateHomeIcon();
                break;
            case 4:
                // The isShowing checks make repeated 4 or 5 messages harmless.
                if (!owner.updateDialog.isShowing()) {
                    owner.updateDialog.show();
                }
                break;
            case 5:
                if (owner.updateDialog.isShowing()) {
                    owner.updateDialog.dismiss();
                }
            default:
                break;
        }
    }
}
