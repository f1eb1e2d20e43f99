/*
 * Holds wallet figures in the "wallet" table through SqlHelper: counts, coins, balance and an
 * update time. getVersion and updateVersion read and upsert this table's entry in the version
 * table, getContact loads a row by _id, and the JSON helpers parse a server "results" array,
 * either into full rows or into just a coupon count.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.global.GlobalFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WalletModel extends Model {
	private static final String TBNAME = "wallet";
	public int a_count;
	public int a_coin;
	public double a_balance;
	public String update_time;
	public String remark;

	public WalletModel() {
		dbName = TBNAME;
	}

	@Override
	public WalletModel clone() {
		WalletModel address = new WalletModel();
		address._id = this._id;
		address.a_count = this.a_count;
		address.a_coin = this.a_coin;
		address.a_balance = this.a_balance;
		address.update_time = this.update_time;
		address.remark = this.remark;
		return address;
	}

	/**
	 * Returns the version for "wallet", or "0" when nothing is found or the first element is null.
	 */
	public static String getVersion() {
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class,
				"tb_name=?", new String[] { TBNAME }, null, null);
		if (valueList.size() > 0) {
			VersionModel vM = (VersionModel) valueList.get(0);
			if (vM != null) {
				return vM.version;
			} else
				return "0";
		} else
			return "0";
	}

	/**
	 * Loads the wallet row with this _id, or null when none exists.
	 */
	public static WalletModel getContact(int id) {
		List<?> valueList = SqlHelper.readFromDb(WalletModel.class, "_id=?",
				new String[] { String.valueOf(id) }, null, null);
		if (valueList.size() > 0) {
			WalletModel b = (WalletModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	/**
	 * Only a version accepted by isNotEmpty is written: the existing "wallet" row is updated,
	 * otherwise a new one is inserted; database errors are printed and not rethrown.
	 */
	public static void updateVersion(String version) {
		if (GlobalFunction.isNotEmpty(version)) {
			VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
			if (vModel != null) {
				vModel.version = version;
				try {
					SqlHelper.updateDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				vModel = new VersionModel();
				vModel.tb_name = TBNAME;
				vModel.version = version;
				try {
					SqlHelper.insertToDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static List<WalletModel> jsonToObject(String json)
			throws JSONException {
		List<WalletModel> values = new ArrayList<WalletModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			WalletModel value = new WalletModel();

			value.a_count = data.getInt("a_count");
			value.a_coin = data.getInt("a_coin");
			value.a_balance = data.getDouble("a_balance");
			value.update_time = data.getString("update_time");
			value.remark = data.getString("remark");

			values.add(value);
		}
		return values;
	}

	/**
	 * Reads coupon_count from the first entry of "results"; an empty array or a missing key throws
	 * JSONException instead of returning 0.
	 */
	public static int jsonToCouponCount(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data = brandArray.getJSONObject(0);

		return data.getInt("coupon_count");
	}

	@Override
	public String toString() {
		// Prints only the inherited text, without the wallet fields.
		return super.toString();
	}

}
