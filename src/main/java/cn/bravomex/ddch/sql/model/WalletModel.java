/*
 * Maps rows of the "wallet" table, which hold counts, coins, balance and an update time, to
 * objects. It finds rows by id, parses a server reply into new instances, and tracks this table's
 * version in the VersionModel row named "wallet".
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.config.AppUtils;

public class WalletModel extends Model {
	/**
	 * Name under which this table's version row is stored.
	 */
	private static final String TBNAME = "wallet";

	public int a_count;
	public int a_coin;
	public double a_balance;
	public String update_time;
	public String remark;

	public WalletModel() {
		dbName = "wallet";
	}

	/**
	 * Looks a wallet row up by _id and returns the first match, or null.
	 */
	public static WalletModel getContact(int id) {
		List<?> list = SqlHelper.readFromDb(WalletModel.class, "_id=?",
				new String[] { String.valueOf(id) }, null, null);
		if (list.size() > 0) {
			return (WalletModel) (list.get(0));
		}
		return null;
	}

	/**
	 * Returns "0" when no version row exists yet for "wallet".
	 */
	public static String getVersion() {
		List<?> list = SqlHelper.readFromDb(VersionModel.class, "tb_name=?",
				new String[] { TBNAME }, null, null);
		if (list.size() > 0) {
			VersionModel model = (VersionModel) (list.get(0));
			if (model != null) {
				return model.version;
			}
		}
		return "0";
	}

	/**
	 * Reads the "results" array. Every listed key is required, so one missing field throws
	 * JSONException and discards all rows parsed so far.
	 */
	public static List jsonToObject(String jsonString) throws JSONException {
		List<WalletModel> objects = new ArrayList<WalletModel>();
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString)
				.nextValue();
		JSONArray list = jsonObj.getJSONArray("results");
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			WalletModel model = new WalletModel();
			model.a_count = obj.getInt("a_count");
			model.a_coin = obj.getInt("a_coin");
			model.a_balance = obj.getDouble("a_balance");
			model.update_time = obj.getString("update_time");
			model.remark = obj.getString("remark");
			objects.add(model);
		}
		return objects;
	}

	/**
	 * Updates the existing "wallet" version row or inserts one. Invalid text is ignored, and
	 * database errors are only printed.
	 */
	public static void updateVersion(String version) {
		if (AppUtils.isValidText(version)) {
			VersionModel model = VersionModel.getVersionbyName(TBNAME);
			if (model != null) {
				model.version = version;
				try {
					SqlHelper.updateDb(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				model = new VersionModel();
				model.tb_name = TBNAME;
				model.version = version;
				try {
					SqlHelper.insertToDb(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public WalletModel clone() {
		WalletModel model = new WalletModel();
		model._id = this._id;
		model.a_count = this.a_count;
		model.a_coin = this.a_coin;
		model.a_balance = this.a_balance;
		model.update_time = this.update_time;
		model.remark = this.remark;
		return model;
	}

	@Override
	public String toString() {
		// Adds no field values, so the text is exactly what super.toString produces.
		StringBuffer sb = new StringBuffer(super.toString());
		return sb.toString();
	}

}
