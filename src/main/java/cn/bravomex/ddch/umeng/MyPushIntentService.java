/*
 * Receives push message bodies in a background service, turns the JSON into a UMessage and posts a
 * notification for it. Sound, vibration and lights follow the message flags. Messages whose
 * after_open is go_app or go_activity open MainActivity with the message extras attached. A static
 * counter rotates the notification id through six slots, so recent notifications stack instead of
 * replacing one another.
 */
package cn.bravomex.ddch.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;
import app.config.LogUtils;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;

import com.umeng.message.UmengBaseIntentService;

import app.config.LogUtils;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
    private static final String LOG_TAG = MyPushIntentService.class.getSimpleName();
    /**
     * Shared by all instances of the service; it runs from 0 to 5 and serves both as the
     * notification id and as the PendingIntent request code.
     */
    private static int notificationId = 0;

    /**
     * Copies each extra entry with a non-null key into a Bundle as a string, and attaches the
     * bundle only when at least one entry was copied.
     */
    private Intent buildLaunchIntent(UMessage pm) {
        Intent i = new Intent(this, MainActivity.class);
        if (i != null && pm != null && pm.extra != null) {
            Bundle b = new Bundle();
            for (Map.Entry e : (Set<Map.Entry>) pm.extra.entrySet()) {
                String k = (String) e.getKey();
                String v = (String) e.getValue();
                if (k != null) {
                    b.putString(k, v);
                }
            }
            if (!b.isEmpty()) {
                i.putExtras(b);
            }
            return i;
        } else {
            return i;
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            UMessage pm = new UMessage(new JSONObject(message));
            LogUtils.logDebug(LOG_TAG, "message=" + message);
            LogUtils.logDebug(LOG_TAG, "custom=" + pm.custom);

            showNotification(pm);
        } catch (Exception e) {
            LogUtils.logError(LOG_TAG, e.getMessage());
        }
    }

    public void showNotification(UMessage pm) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(pm.title);
        builder.setContentText(pm.text);
        builder.setAutoCancel(true);
        builder.setTicker(pm.ticker);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.icon);

        // DEFAULT_SOUND = 1;
        // DEFAULT_VIBRATE = 2;
        // DEFAULT_LIGHTS = 4;
        int mode;

        // Builds the defaults bit mask from the message flags; for example, lights and sound
        // without vibration give 4 | 1 = 5.
        if (pm.playLights) {
            mode = 4;
        } else {
            mode = 0;
        }
        if (pm.playSound) {
            mode = mode | 1;
        }
        if (pm.playVibrate) {
            mode = mode | 2;
        }
        builder.setDefaults(mode);

        LogUtils.logError("TAG","after_open: " + pm.afterOpen);
        LogUtils.logError("TAG","activity: " + pm.activity);
        LogUtils.logError("TAG","url: " + pm.url);
        LogUtils.logError("TAG","random_min: " + pm.randomMin);

        // Only these two actions get a tap target; any other value leaves the notification without
        // a content intent.
        if (pm.afterOpen.equals("go_app") || pm.afterOpen.equals("go_activity")) {
            Intent intent = buildLaunchIntent(pm);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        } else if (pm.afterOpen.equals("go_url")) {
        } else if (pm.afterOpen.equals("")) {
        }
        Notification n = builder.getNotification();
        n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId, n);
        // After slot 5 the counter wraps to 0, so the seventh notification replaces the first.
        notificationId++;
        if (notificationId > 5) {
            notificationId = 0;
        }
    }
}
