/*
 * Runs animation steps for UISwitchButton: messages with what 1000 carry a Runnable that runs on
 * the thread of this handler's Looper.
 */
package cn.bravomex.ddch.widget;

import android.os.Handler;
import android.os.Message;

// 执行 UISwitchButton.postAnimation 发来的动画帧
class AnimationHandler extends Handler {
    final UISwitchButton owner;

    AnimationHandler(UISwitchButton owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what, or with no object, are ignored.
        if (msg.what == 1000 && msg.obj != null) {
            ((Runnable) msg.obj).run();
        }
    }
}
