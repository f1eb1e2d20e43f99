/*
 * Stand-in for the Umeng update SDK. There is no update server: a check always finds that
 * no update is available.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	/** Silent background check; finding nothing, it shows nothing. */
	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Reports UpdateStatus.No to the listener, later, on the main thread. */
	public static void forceUpdate(Context context) {
		final UmengUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(UpdateStatus.No, null);
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}
}
