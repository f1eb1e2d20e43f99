/*
 * Stand-in for the Umeng push SDK: one push message, read from the JSON the push channel delivers.
 *
 * JSON shape read by the constructor (every key optional):
 * {
 *   "display_type": "notification" | "custom",   // "custom" = custom message, no notification
 *   "random_min": 0,
 *   "body": { "builder_id": 0, "title": "", "text": "", "ticker": "", "custom": "",
 *             "after_open": "go_app" | "go_activity" | "go_url" | "go_custom",
 *             "activity": "", "url": "",
 *             "play_lights": true, "play_sound": true, "play_vibrate": true },
 *   "extra": { "key": "value", ... }
 * }
 */
package com.umeng.message.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {
	public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
	public static final String DISPLAY_TYPE_CUSTOM = "custom";

	public String displayType;
	public int builderId;
	public String title, text, ticker, custom, afterOpen, activity, url;
	public int randomMin;
	public boolean playLights, playSound, playVibrate;
	/** String keys to String values; raw because callers cast its entry set. */
	public Map extra = new LinkedHashMap();

	@SuppressWarnings("unchecked")
	public UMessage(JSONObject json) {
		displayType = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
		randomMin = json.optInt("random_min", 0);
		JSONObject body = json.optJSONObject("body");
		if (body == null) {
			body = new JSONObject();
		}
		builderId = body.optInt("builder_id", 0);
		title = body.optString("title", "");
		text = body.optString("text", "");
		ticker = body.optString("ticker", "");
		custom = body.optString("custom", "");
		afterOpen = body.optString("after_open", "");
		activity = body.optString("activity", "");
		url = body.optString("url", "");
		playLights = body.optBoolean("play_lights", true);
		playSound = body.optBoolean("play_sound", true);
		playVibrate = body.optBoolean("play_vibrate", true);
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			Iterator<String> keys = ex.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, ex.optString(key));
			}
		}
	}
}
