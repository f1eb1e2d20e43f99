/*
 * Wraps each analytics call in a check against AppConfig.account, which is read on every call, so
 * a login change takes effect at once. An account found in the fixed exclusion string sends
 * nothing. Other accounts send the call, and most methods also send a second record carrying the
 * account. A null account sends only the plain call.
 */
package cn.bravomex.ddch.umeng;

import android.content.Context;

import app.config.AppConfig;
import analytics.PageTracker;

import java.util.Map;

// Analytics wrappers; accounts in the listed set are not reported.
public class ReportUtil {
	/**
	 * The exclusion test lowercases and trims the account, then searches for it as a substring of
	 * one comma-joined lowercase string. Any part of a listed entry, such as "adm", therefore also
	 * counts as listed.
	 */
	public static void pageResume(Context context) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				// Sends an extra event built from the account and "onResume" before the plain
				// page-resume call.
				PageTracker.onEvent(context, AppConfig.account, "onResume");
				PageTracker.onResume(context);
			}
		} else {
			PageTracker.onResume(context);
		}
	}

	/**
	 * For a reported account the event goes out twice: first with the account as the event
	 * argument and eventID after it, then with eventID alone.
	 */
	public static void onEvent(Context mContext, String eventID) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.onEvent(mContext, AppConfig.account, eventID);
				PageTracker.onEvent(mContext, eventID);
			}
		} else {
			PageTracker.onEvent(mContext, eventID);
		}
	}
	/**
	 * A reported account sends the value under eventID and again under the account, while a null
	 * account sends only the eventID record.
	 */
	public static void onEventValue(Context mContext, String eventID, int value) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.onEventValue(mContext, eventID, value);
				PageTracker.onEventValue(mContext, AppConfig.account, value);
			}
		} else {
			PageTracker.onEventValue(mContext, eventID, value);
		}
	}
	public static void onEventLabel(Context mContext, String eventID,String label) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.onEvent(mContext, eventID, label);
				PageTracker.onEvent(mContext, AppConfig.account, label);
			}
		} else {
			PageTracker.onEvent(mContext, eventID, label);
		}
	}
	public static void onEventLabelValue(Context mContext, String eventID,
			String label,int value) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.onEventValue(mContext, eventID, label,value);
				PageTracker.onEventValue(mContext, AppConfig.account, label,value);
			}
		} else {
			PageTracker.onEventValue(mContext, eventID, label,value);
		}
	}
	/**
	 * Passes the map unchanged to both calls.
	 */
	public static void onEventMap(Context mContext, String eventID,Map map) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.onEvent(mContext, eventID, map);
				PageTracker.onEvent(mContext, AppConfig.account, map);
			}
		} else {
			PageTracker.onEvent(mContext, eventID, map);
		}
	}
	/**
	 * Makes a single call whenever the message is reported; no copy keyed by the account is sent.
	 */
	public static void logMessage(String msg) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.logMessage(msg);
			}
		} else {
			PageTracker.logMessage(msg);
		}
	}

	/**
	 * Sends the same account event as pageResume, then the pause call.
	 */
	public static void pagePause(Context context) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.onEvent(context, AppConfig.account, "onResume");
				PageTracker.onPause(context);
			}
		} else {
			PageTracker.onPause(context);
		}
	}

	/**
	 * Like logMessage, forwards one error message unless the account is excluded.
	 */
	public static void logError(String shareprosessError) {
		if (AppConfig.account != null) {
			if (!"13800000001,13800000002,13800000003,admin,13800000004,13800000005,13800000006,13800000007,13800000008"
					.toLowerCase().contains(
							AppConfig.account.toLowerCase().trim())) {
				PageTracker.logError(shareprosessError);
			}
		} else {
			PageTracker.logError(shareprosessError);
		}
	}
}
