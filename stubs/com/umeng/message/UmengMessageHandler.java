/*
 * Stand-in for the Umeng push SDK: turns a push into a notification (default style: app icon,
 * title, text, ticker) or handles a custom message (no-op by default).
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	@SuppressWarnings("deprecation")
	public Notification getNotification(Context context, UMessage msg) {
		int defaults = 0;
		if (msg.playSound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (msg.playVibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (msg.playLights) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		return new Notification.Builder(context)
				.setSmallIcon(getSmallIconId(context, msg))
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setTicker(msg.ticker)
				.setWhen(System.currentTimeMillis())
				.setDefaults(defaults)
				.setAutoCancel(true)
				.build();
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return null;
	}

	public int getSmallIconId(Context context, UMessage msg) {
		int icon = context.getApplicationInfo().icon;
		return icon != 0 ? icon : android.R.drawable.stat_notify_chat;
	}
}
