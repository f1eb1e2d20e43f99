/*
 * Lets each push message choose its notification layout. Builder id 1 draws the title, text and
 * both icons into a custom remote view, and any other id falls back to the handler's default
 * notification.
 */
package cn.bravomex.ddch.umeng;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.entity.UMessage;
import cn.bravomex.ddch.R;

import com.umeng.message.UmengMessageHandler;

public class CustomMessageHandler extends UmengMessageHandler {

    /**
     * 自定义通知栏样式的回调方法
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // builderId is read from the message itself, so the sender decides which branch runs.
        switch (msg.builderId) {
            case 1:
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.umeng_notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                builder.setContent(myNotificationView);
                Notification mNotification = builder.getNotification();
                // Sets the built notification's contentView again explicitly so that the custom
                // layout is the view shown.
                mNotification.contentView = myNotificationView;
                return mNotification;
            default:
                //其他 builder_id 使用默认样式。
                return super.getNotification(context, msg);
        }
    }
}
