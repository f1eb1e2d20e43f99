/*
 * When push registration completes, posts a PushTokenTask to a Handler on the current thread's
 * looper. The task does not use the token passed here.
 */
package cn.bravomex.ddch;

import android.os.Handler;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
    final MainActivity owner;

    PushRegisterCallback(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onRegistered(final String deviceToken) {
        new Handler().post(new PushTokenTask(this));
    }
}
