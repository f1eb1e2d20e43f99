package cn.bravomex.ddch.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.bravomex.ddch.AppRunner;

/** What the user-data tests share: the rows the shop server stand-in holds. */
public final class UserData {
	private UserData() {
	}

	/** The "results" rows of a list reply. */
	public static JSONArray rows(String endpoint, String... keyValues) throws Exception {
		// Throws JSONException when the reply is not a JSON object or has no "results" array.
		return new JSONObject(AppRunner.server(endpoint, keyValues)).getJSONArray("results");
	}
}
