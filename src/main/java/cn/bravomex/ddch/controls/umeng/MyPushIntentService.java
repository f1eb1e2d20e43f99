/*
 * Receives push payloads as the push SDK's intent service and shows each one as a notification.
 * onMessage parses the JSON in the "body" extra into a UMessage and passes it to setNotification;
 * if anything on that path throws, it only logs. setNotification follows the same steps as
 * MyNotificationManager, but uses the service as its Context. It also uses a static counter as
 * both the notification id and the request code, so up to six notifications can be visible at
 * once.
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

import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = MyPushIntentService.class.getSimpleName();
	/**
	 * Next notification id and pending-intent request code. It is shared by all instances, cycles
	 * from 0 to 5 and moves forward after each post.
	 */
	private static int count = 0;

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// A missing "body" extra or malformed JSON throws inside this block and lands in the
		// catch, so that message shows no notification.
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(
					new JSONObject(message));
			Log.d(TAG, "message=" + message);// 消息体
			Log.d(TAG, "custom=" + msg.custom);// 自定义消息的内容
			setNotification(msg);
		} catch (Exception e) {
			mLog.e(TAG,e.getMessage());
		}

	}
	@SuppressWarnings("deprecation")
	public void setNotification(UMessage msg) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setContentTitle(msg.title).setContentText(msg.text)
				.setAutoCancel(true).setTicker(msg.ticker)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.icon);
		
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
			// A null after_open throws NullPointerException here, and onMessage's catch logs it.
			// Only "go_app" and "go_activity" get a content intent.
			if (msg.after_open.equals("go_app")
					|| msg.after_open.equals("go_activity")) {
				Intent intent = addMessageToIntent(msg);
				// The launcher category, NEW_TASK and RESET_TASK_IF_NEEDED make a tap open the app
				// as its icon would, starting from this service context.
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// The request code follows the notification id, and the pending intent is updated so
				// it carries the extras of this message.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						this, count, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
			} else if (msg.after_open.equals("go_url")) {
				
			} else if (msg.after_open.equals("")) {
			}
		
		Notification mNotification = mBuilder.build();
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under id count replaces only the notification that used the same id six posts
		// earlier. For example, the seventh message takes id 0 again and replaces the first.
		mNotificationManager.notify(count, mNotification);
		// 通知编号在 0~5 之间循环
		count++;
		if(count>5){
			count=0;
		}
	}
	/**
	 * Always returns a MainActivity intent. Extras are copied from msg.extra, entries with null
	 * keys are skipped, and the bundle is attached only if it is non-empty.
	 */
	private Intent addMessageToIntent(UMessage msg) {
		Intent intent = new Intent(this, MainActivity.class);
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
}
