/*
 * Thin wrappers over android.util.Log and Toast. Each wrapper is gated by a static final flag, and
 * all four flags are true.
 */
package app.config;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {

	/**
	 * Because these are compile-time constants, setting one to false lets the compiler drop the
	 * guarded calls.
	 */
	private final static boolean errorEnabled = true;
	private final static boolean debugEnabled = true;
	private final static boolean infoEnabled = true;
	private final static boolean toastEnabled = true;

	/**
	 * 显示提示信息
	 */
	public static void showToast(Context ctx, CharSequence info) {
		if (toastEnabled) {
			Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 打印错误信息
	 */
	public static void logError(String tag, String info) {
		if (errorEnabled) {
			Log.e(tag, info);
		}
	}
	
	/**
	 * 打印一般信息
	 */
	public static void logInfo(String tag, String info, Throwable tr) {
		if (infoEnabled) {
			Log.i(tag, info, tr);
		}
	}
	
	public static void logDebug(String tag, String info) {
		if (debugEnabled) {
			Log.d(tag, info);
		}
	}

	public static void logInfo(String tag, String info) {
		if (infoEnabled) {
			Log.i(tag, info);
		}
	}


}
