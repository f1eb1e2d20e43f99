/*
 * Posts notifications through a Context it is given: a fixed test notification, and one built from
 * a push message. The push notification follows the same sound, vibration, lights and
 * launch-intent rules as the push service. Unlike the service, this helper always uses
 * notification id 0, so each new notification replaces the previous one.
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
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;

import app.config.LogUtils;

import java.util.Map;
import java.util.Set;

public class NotificationHelper {
	private Context context;

	public NotificationHelper(Context c) {
		context = c;
	}

	/**
	 * Turns the message extras into string extras on a MainActivity intent; entries with a null
	 * key are skipped, and an empty bundle is not attached.
	 */
	private Intent buildLaunchIntent(UMessage pm) {
		Intent i = new Intent(context, MainActivity.class);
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

	/**
	 * Shows a fixed vibrating notification under id 0, replacing whatever this helper posted last.
	 */
	public void showTestNotification() {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle("测试标题").setContentText("测试内容").setTicker("测试通知来啦")
				.setWhen(System.currentTimeMillis()).setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setSmallIcon(R.drawable.icon);
		Notification n = builder.getNotification();
		n.flags = Notification.FLAG_ONGOING_EVENT;
		n.flags = Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(context, MainActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, 0);
		builder.setContentIntent(pendingIntent);
		nm.notify(0, n);
	}

	public void showNotification(UMessage pm) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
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

		// Uses the same mask as the service: lights 4, sound 1, vibrate 2. Sound plus vibration
		// alone gives 3.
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
		LogUtils.logError("TAG", "after_open: " + pm.afterOpen);
		LogUtils.logError("TAG", "activity: " + pm.activity);
		LogUtils.logError("TAG", "url: " + pm.url);
		LogUtils.logError("TAG", "random_min: " + pm.randomMin);
		// A null afterOpen throws NullPointerException here, and this method does not catch it.
		if (pm.afterOpen.equals("go_app") || pm.afterOpen.equals("go_activity")) {
			Intent intent = buildLaunchIntent(pm);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent
			// and updates its extras to the latest message.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);

		} else if (pm.afterOpen.equals("go_url")) {
		} else if (pm.afterOpen.equals("")) {

		}
		Notification n = builder.getNotification();
		n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the fixed id 0, a newer message replaces the older notification.
		nm.notify(0, n);
	}

}
