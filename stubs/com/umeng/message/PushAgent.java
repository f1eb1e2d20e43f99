/*
 * Stand-in for the Umeng push SDK: the app's push client. There is no push server: enable()
 * makes a device token locally (kept in the app's SharedPreferences), and a push arrives only
 * when someone hands a message to deliver(UMessage), as the push channel would.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.UUID;

public class PushAgent {
	private static final String PREFS = "umeng_push";
	private static final String KEY_TOKEN = "registration_id";

	private static PushAgent instance;

	private final Context context;
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
	private boolean mergeNotification = true;
	private int nextNotificationId = 1;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** One agent per application: a new Application (a new process) gets a new agent. */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void onAppStart() {
	}

	/** Registers on the main looper, after this call returns, then tells the callback there. */
	public void enable(final IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String token = getRegistrationId();
				if (token.isEmpty()) {
					token = UUID.randomUUID().toString().replace("-", "");
					prefs().edit().putString(KEY_TOKEN, token).commit();
				}
				if (callback != null) {
					callback.onRegistered(token);
				}
			}
		});
	}

	/** The device token, or "" while not registered. */
	public String getRegistrationId() {
		return prefs().getString(KEY_TOKEN, "");
	}

	public boolean isRegistered() {
		return !getRegistrationId().isEmpty();
	}

	public boolean addAlias(String alias, String aliasType) throws Exception {
		return true;
	}

	public void setMergeNotificaiton(boolean merge) {
		mergeNotification = merge;
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/**
	 * Hands a received push to the app, on the main thread (at once if called there, else
	 * posted). A "custom" message goes to the message handler's dealWithCustomMessage; any other
	 * is built by its getNotification and posted; tapping it opens what after_open names, with
	 * the extra map as String extras.
	 */
	public void deliver(final UMessage msg) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	private void handleMessage(UMessage msg) {
		if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.displayType)) {
			messageHandler.dealWithCustomMessage(context, msg);
			return;
		}
		Notification notification = messageHandler.getNotification(context, msg);
		if (notification == null) {
			return;
		}
		int id = mergeNotification ? 0 : nextNotificationId++;
		if (notification.contentIntent == null) {
			Intent open = openIntent(msg);
			if (open != null) {
				notification.contentIntent = PendingIntent.getActivity(context, id, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}

	/**
	 * The user taps the notification of a go_custom message: the click handler's
	 * dealWithCustomAction gets it, on the main thread.
	 */
	public void tap(final UMessage msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				clickHandler.dealWithCustomAction(context, msg);
			}
		});
	}

	/** go_url: view the url; go_activity: that class; go_app (or empty): the launcher activity. */
	private Intent openIntent(UMessage msg) {
		Intent intent;
		if ("go_url".equals(msg.afterOpen) && msg.url != null && !msg.url.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
		} else if ("go_activity".equals(msg.afterOpen) && msg.activity != null && !msg.activity.isEmpty()) {
			intent = new Intent().setClassName(context, msg.activity);
		} else if ("go_custom".equals(msg.afterOpen)) {
			return null;
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (intent == null) {
				return null;
			}
		}
		for (Object o : msg.extra.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			intent.putExtra(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
