/*
 * Handles custom-action notification clicks for MainActivity by showing the push message's text as
 * a long toast. The stored activity reference is not used here.
 */
package cn.bravomex.ddch;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UmengNotificationClickHandler;

import com.umeng.message.entity.UMessage;

class MainClickHandler extends UmengNotificationClickHandler {
    final MainActivity owner;

    MainClickHandler(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage pushMessage) {
        Toast.makeText(context, pushMessage.text, Toast.LENGTH_LONG).show();
    }
}
