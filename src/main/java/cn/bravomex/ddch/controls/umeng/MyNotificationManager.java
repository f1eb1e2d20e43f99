/*
 * Builds and posts system notifications for push messages, and opens MainActivity when one is
 * tapped. setNotification(UMessage) copies the title, text and ticker and turns the message's
 * light, sound and vibrate switches into default flags. For the "go_app" or "go_activity" actions
 * it also attaches a pending intent whose extras come from addMessageToIntent. Both
 * setNotification methods post with id 0, so a new notification replaces the one already showing.
 * The no-argument form posts a fixed sample notification, and the only state kept is the Context
 * given to the constructor.
 */
package cn.bravomex.ddch.controls.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.utils.mLog;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class MyNotificationManager {
	private Context mContext;

	public MyNotificationManager(Context context) {
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	public void setNotification(UMessage msg) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this.mContext);
		mBuilder.setContentTitle(msg.title).setContentText(msg.text)
				.setAutoCancel(true).setTicker(msg.ticker)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.icon);
		
		// Bit mask built from the message switches. For example, lights and vibrate on gives
		// DEFAULT_LIGHTS | DEFAULT_VIBRATE, and with all three off it stays 0, so no default
		// effect is applied.
		int nofi = 0;
		if (msg.play_lights) {
			nofi = nofi | Notification.DEFAULT_LIGHTS;
		}
		if (msg.play_sound) {
			nofi = nofi | Notification.DEFAULT_SOUND;
		}
		if (msg.play_vibrate) {
			nofi = nofi | Notification.DEFAULT_VIBRATE;
		}
		mBuilder.setDefaults(nofi);
			mLog.e("TAG","after_open: " + msg.after_open);
			mLog.e("TAG","activity: " + msg.activity);
			mLog.e("TAG","url: "+msg.url);
			mLog.e("TAG","random_min: "+msg.random_min);
			// equals is called on after_open itself, so a null after_open throws
			// NullPointerException here. Only the two app-opening actions get a content intent;
			// every other value leaves the notification with none.
			if (msg.after_open.equals("go_app")
					|| msg.after_open.equals("go_activity")) {
				Intent intent = addMessageToIntent(msg);
				// The launcher category together with NEW_TASK and RESET_TASK_IF_NEEDED makes a
				// tap start MainActivity the way the app icon would, even though the context may
				// not be an activity.
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// Request code 0 means every notification from here shares one PendingIntent
				// identity; FLAG_UPDATE_CURRENT lets the extras of a later message replace earlier
				// ones.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
			} else if (msg.after_open.equals("go_url")) {
				
			} else if (msg.after_open.equals("")) {
			}
		
		Notification mNotification = mBuilder.build();
        // The builder already asked for auto-cancel; OR-ing the flag keeps it set on the built
        // notification, so a tap removes it.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the fixed id 0, a later push replaces the notification still showing instead of
		// adding a second one.
		mNotificationManager.notify(0, mNotification);
	}
	/**
	 * Always returns an intent for MainActivity; if the message or its extra map is null, the
	 * intent carries no extras. Entries with a null key are dropped and null values are kept, and
	 * the bundle is attached only if at least one entry got in.
	 */
	private Intent addMessageToIntent(UMessage msg) {
		Intent intent = new Intent(mContext, MainActivity.class);
		if (intent == null || msg == null || msg.extra == null) {
			return intent;
		}
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (key != null) {
				bundle.putString(key, value);
			}
		}
		if (!bundle.isEmpty()) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	/**
	 * Posts a fixed low-priority sample notification with the vibrate default, and tapping it
	 * opens MainActivity.
	 */
	public void setNotification() {
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this.mContext);
		mBuilder.setContentTitle("测试标题").setContentText("测试内容")
				.setTicker("测试通知来啦").setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_LOW).setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.icon);
		Notification notification = mBuilder.build();
		notification.flags = Notification.DEFAULT_VIBRATE;
		// 通知不会被“清除全部”移除
		notification.flags = Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with no flags reuses any existing matching PendingIntent as it is.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		// The content intent is set directly on the built notification because the builder was
		// given none.
		notification.contentIntent = pendingIntent;
		mNotificationManager.notify(0, notification);
	}
}
