/*
 * Routes the splash screen's message: what 1 opens MainActivity and what 2 opens FirstActivity.
 * Each carries the launch extras forward so data such as push extras reaches the next screen, then
 * finishes the splash so back does not return to it; other codes do nothing.
 */
package cn.bravomex.ddch;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {

    final WelcomeActivity owner;

    WelcomeHandler(WelcomeActivity activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = null;
        switch (msg.what) {
            case 1:// 转主界面
                intent = new Intent(owner, MainActivity.class);
                if (owner.launchExtras != null) {
                    intent.putExtras(owner.launchExtras);
                }
                owner.startActivity(intent);
                owner.finish();
                break;
            case 2:// 转引导页
                intent = new Intent(owner, FirstActivity.class);
                if (owner.launchExtras != null) {
                    intent.putExtras(owner.launchExtras);
                }
                owner.startActivity(intent);
                owner.finish();
                break;
        }
    }
}
