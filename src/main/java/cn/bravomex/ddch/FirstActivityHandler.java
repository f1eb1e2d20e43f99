/*
 * Message handler for FirstActivity whose switch has only a default branch, so it ignores every
 * message.
 */
package cn.bravomex.ddch;

import android.os.Handler;
import android.os.Message;

class FirstActivityHandler extends Handler {
    final FirstActivity owner;

    FirstActivityHandler(FirstActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }
}
