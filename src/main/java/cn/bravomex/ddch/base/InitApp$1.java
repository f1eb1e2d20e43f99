package cn.bravomex.ddch.base;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.entity.UMessage;

import cn.bravomex.ddch.R;

import com.umeng.message.UmengMessageHandler;

class InitApp$1 extends UmengMessageHandler {
    final InitApp app;

    InitApp$1(InitApp app) {
        this.app = app;
    }

    /**
     * 自定义消息的回调方法
     * */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        new Handler(app.getMainLooper()).post(new InitApp$1$1(this, msg));
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        try {
            app.saveToSql(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Notification notification;
        switch (msg.builderId) {
            case 1:
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                        getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon,
                        getSmallIconId(context, msg));
                builder.setContent(myNotificationView);
                builder.setAutoCancel(true);
                notification = builder.getNotification();
                notification.contentView = myNotificationView;
                break;
            default:
                notification = super.getNotification(context, msg);
                break;
        }

        return notification;
    }
}
