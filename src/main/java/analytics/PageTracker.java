/*
 * Wraps the Umeng MobclickAgent SDK in static methods, so screens report lifecycle, page and event
 * data through one class. It also writes its own log lines through LogUtils under the tag
 * PageTracker. init reads the two flags only when it runs, so setReportEnabled and setLogEnabled
 * change the SDK setup only if they are called before init. logMessage and logError check
 * logEnabled on every call.
 */
package analytics;

import java.util.Map;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.config.LogUtils;

/**
 * 统计分析的统一入口(友盟 MobclickAgent)
 */
public class PageTracker {

	/**
	 * Handed to openActivityDurationTrack by init; true by default.
	 */
	private static boolean reportEnabled = true;
	/**
	 * Handed to setDebugMode by init and checked by logMessage and logError; true by default.
	 */
	private static boolean logEnabled = true;

	public static void init(Context context) {
		MobclickAgent.setDebugMode(logEnabled);
		MobclickAgent.openActivityDurationTrack(reportEnabled);
	}

	public static void setReportEnabled(boolean enabled) {
		reportEnabled = enabled;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}

	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	/**
	 * The raw Map is cast without a check, so callers must pass String keys and String values.
	 */
	@SuppressWarnings("unchecked")
	public static void onEvent(Context context, String eventId, Map map) {
		MobclickAgent.onEvent(context, eventId, (Map<String, String>) map);
	}

	/**
	 * The number is sent as the event label, so value 5 becomes label "5".
	 */
	public static void onEventValue(Context context, String eventId, int value) {
		MobclickAgent.onEvent(context, eventId, String.valueOf(value));
	}

	/**
	 * Label and number are joined with a colon, so label "buy" and value 3 give "buy:3".
	 */
	public static void onEventValue(Context context, String eventId, String label, int value) {
		MobclickAgent.onEvent(context, eventId, label + ":" + value);
	}

	public static void logMessage(String message) {
		if (logEnabled) {
			LogUtils.logInfo("PageTracker", message);
		}
	}

	public static void logError(String error) {
		if (logEnabled) {
			LogUtils.logError("PageTracker", error);
		}
	}
}
