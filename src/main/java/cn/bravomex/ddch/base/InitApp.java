/*
 * Application subclass run at process start. It installs the static helpers for settings, SQL,
 * file paths and the user database, copies the saved login state into AppConfig, starts the
 * network-state and common services, and registers Umeng push handlers. Each push notification
 * passes through PushMessageHandler.getNotification, which first stores any message with a "url"
 * extra as a discover entry and then builds the notification. A newly inserted entry triggers a
 * "need.tab2" broadcast.
 */
package cn.bravomex.ddch.base;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.entity.UMessage;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.DiscoverModel;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import app.config.AppConfig;

import java.util.Map;

public class InitApp extends Application {

    private PushAgent mPushAgent;

    private static final String TAG = InitApp.class.getSimpleName();

    private static Intent commonService;
    private static Intent netService;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each helper keeps the context in a static field. ContextWrap must exist before
        // getSettings is called below, and UserHelper before initDatabaseSystem.
        new ContextWrap(getApplicationContext());
        new SqlHelper(getApplicationContext());
        new FilePathHelper(getApplicationContext());
        new UserHelper(getApplicationContext());

        UserHelper.initDatabaseSystem();

        // Copies saved settings into AppConfig: account (null by default), auth as lastPosition,
        // and app_name as loginToken.
        AppConfig.account = ContextWrap.getSettings().account;
        AppConfig.lastPosition = ContextWrap.getSettings().auth;
        AppConfig.loginToken = ContextWrap.getSettings().app_name;

        netService = new Intent(this, NetworkStateService.class);
        startService(netService);

        commonService = new Intent(this, CommonService.class);
        startService(commonService);

        // initialize Umeng push
        initUmengPush();
    }

    private void initUmengPush() {
        mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setMergeNotificaiton(false);
        mPushAgent.setDebugMode(false);

        // Both handlers hold this Application so they can reach saveToSql and the main looper.
        PushMessageHandler messageHandler = new PushMessageHandler(this);
        mPushAgent.setMessageHandler(messageHandler);

        PushClickHandler notificationClickHandler = new PushClickHandler(this);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Scans every extra of the push. A "url" extra makes the entry storable and supplies the
     * address, title and text; "coupon_id" sets d_id to -1 and keeps the id in remark; "icon" sets
     * the icon. Keys and values are cast to String, so a non-string extra throws to the caller.
     */
    final void saveToSql(UMessage msg) throws Exception {
        DiscoverModel discoverModel = new DiscoverModel();
        boolean canSaveToDb = false;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) msg.extra).entrySet()) {
            String key = (String) entry.getKey();
            String value = ((String) entry.getValue()).trim();
            if (key.equals("url")) {
                canSaveToDb = true;
                discoverModel.d_address = value;
                discoverModel.d_title = msg.title;
                discoverModel.d_text = msg.text;
            }
            if (key.equals("coupon_id")) {
                discoverModel.d_id = -1;
                discoverModel.remark = value;
            }
            if (key.equals("icon")) {
                discoverModel.d_icon = value;
            }
        }
        // Without a "url" extra nothing is stored; for example, extras holding only coupon_id and
        // icon are dropped.
        if (canSaveToDb) {
            // check for databases.
            DiscoverModel inDbDiscoverModel = DiscoverModel.getDiscover(discoverModel.d_address
                    .trim());
            if (inDbDiscoverModel != null) {
                // update the stored entry
                discoverModel._id = inDbDiscoverModel._id;
                try {
                    UserHelper.updateDb(discoverModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // insert directly
                try {
                    UserHelper.insertToDb(discoverModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only an insert announces the change, and the broadcast is posted even when the
                // insert threw and only printed its error.
                new Handler().post(new DiscoverRefreshTask(this));
            }
        }
        switch (discoverModel.d_id) {
            default:
                break;
        }

    }

    static class PushMessageHandler extends UmengMessageHandler {
        final InitApp app;

        PushMessageHandler(InitApp app) {
            this.app = app;
        }

        /**
         * 自定义消息的回调方法
         * */
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            // Custom messages are not displayed; a task on the app's main looper reports the
            // message as clicked through UTrack.
            new Handler(app.getMainLooper()).post(new TrackClickTask(this, msg));
        }

        @Override
        public Notification getNotification(Context context, UMessage msg) {
            // The message is stored before the notification is built, and storage exceptions are
            // only printed, so a malformed extra does not stop the notification.
            try {
                app.saveToSql(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Notification notification;
            // builderId 1 selects the notification_view layout filled with the title, text and
            // both icons; any other id uses the library's default notification.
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
                    // Auto-cancel removes the notification once the user taps it.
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

    /**
     * Carries the message to the main thread for click tracking.
     */
    static class TrackClickTask implements Runnable {
        final PushMessageHandler outer;
        private final UMessage msg;

        TrackClickTask(PushMessageHandler o, UMessage msg) {
            this.outer = o;
            this.msg = msg;
        }

        @Override
        public void run() {
            UTrack.getInstance(outer.app.getApplicationContext()).trackMsgClick(msg);
        }
    }

    static class PushClickHandler extends UmengNotificationClickHandler {
        final InitApp app;

        PushClickHandler(InitApp app) {
            this.app = app;
        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
        }
    }

    static class DiscoverRefreshTask implements Runnable {
        final InitApp app;

        DiscoverRefreshTask(InitApp app) {
            this.app = app;
        }

        @Override
        public void run() {
            // Sends action "need.tab2" with no extras, so receivers registered for it learn that a
            // discover entry was added.
            Intent message = new Intent("need.tab2");
            app.sendBroadcast(message);
        }
    }
}
