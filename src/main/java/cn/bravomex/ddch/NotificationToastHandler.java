/*
 * Handles custom-action notification clicks for CopyOfMainActivity by showing the push message's
 * text as a long toast. The stored activity reference is unused here.
 */
package cn.bravomex.ddch;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;

import push.PushMessage;

class NotificationToastHandler extends UmengNotificationClickHandler {
    final CopyOfMainActivity owner;

    NotificationToastHandler(CopyOfMainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void dealWithCustomAction(Context context, PushMessage pushMessage) {
        Toast.makeText(context, pushMessage.text, Toast.LENGTH_LONG).show();
    }
}
