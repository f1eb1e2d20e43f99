package cn.bravomex.ddch.base;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.ak_2;
import android.widget.RemoteViews;

import bj.a_2;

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
    public void dealWithCustomMessage(final Context context, final a_2 msg) {
        new Handler(app.getMainLooper()).post(new InitApp$1$1(this, msg));
    }

    @Override
    public Notification getNotification(Context context, a_2 msg) {
        try {
            app.saveToSql(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Notification notification;
        switch (msg.A) {
            case 1:
                ak_2.d_2 builder = new ak_2.d_2(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.n);
                myNotificationView.setTextViewText(R.id.notification_text, msg.o);
                myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                        getLargeIcon(context, msg));
                myNotificationView.setImageViewResource(R.id.notification_small_icon,
                        getSmallIconId(context, msg));
                builder.a(myNotificationView);
                builder.d(true);
                notification = builder.b();
                notification.contentView = myNotificationView;
                break;
            default:
                notification = super.getNotification(context, msg);
                break;
        }

        return notification;
    }
}
