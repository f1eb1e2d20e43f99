/*
 * Maps the "value" table, keyed by shop_code, to and from server JSON through SqlHelper. Lookups
 * by shop_code or _id return the first row or null; getVersion and updateVersion read and write
 * this table's row in the version table. gjsonToObject parses one bare object, while jsonToObject
 * parses a "results" array that comes with a "count".
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.utils.mLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ValueModel extends Model {
	private final static String TBNAME = "value";
	public int shop_code;
	public double money;
	public double mlow;
	public String icon;
	public String remark;

	public ValueModel() {
		dbName = TBNAME;
	}

	@Override
	public ValueModel clone() {
		ValueModel value = new ValueModel();
		value._id = this._id;
		value.shop_code = this.shop_code;
		value.money = this.money;
		value.mlow = this.mlow;
		value.icon = this.icon;
		value.remark = this.remark;
		return value;
	}

	/**
	 * Returns the stored version text for "value", or "0" when no row or a null first element
	 * comes back.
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

	public static ValueModel getValuebyCodeid(String codeid) {
		List<?> valueList = SqlHelper.readFromDb(ValueModel.class,
				"shop_code=?", new String[] { "" + codeid }, null, null);
		if (valueList.size() > 0) {
			ValueModel b = (ValueModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	public static ValueModel getValuebyCodeid(int codeid) {
		List<?> valueList = SqlHelper.readFromDb(ValueModel.class,
				"shop_code=?", new String[] { "" + codeid }, null, null);
		if (valueList.size() > 0) {
			ValueModel b = (ValueModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	public static ValueModel getValue(int id) {
		List<?> valueList = SqlHelper.readFromDb(ValueModel.class, "_id=?",
				new String[] { "" + id }, null, null);
		if (valueList.size() > 0) {
			ValueModel b = (ValueModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	/**
	 * Updates the existing version row for this table or inserts a new one; a version that
	 * isNotEmpty rejects changes nothing, and database exceptions are printed and swallowed, so
	 * callers cannot tell a failed write.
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

	/**
	 * Unlike jsonToObject, reads the fields straight from the top-level object with no "results"
	 * wrapper.
	 */
	public static ValueModel gjsonToObject(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject data = (JSONObject) jsonParser.nextValue();
		ValueModel value = new ValueModel();

		// The server's v_code_id and v_value keys fill shop_code and money.
		value.shop_code = data.getInt("v_code_id");
		value.money = data.getDouble("v_value");
		// v_low is optional: if it is missing or not a number, the error is printed and mlow stays
		// 0.0; icon is never set here.
		try {
			value.mlow = data.getDouble("v_low");
		} catch (Exception e) {
			e.printStackTrace();
		}
		value.remark = data.getString("remark");

		return value;
	}

	public static List<ValueModel> jsonToObject(String json)
			throws JSONException {
		List<ValueModel> values = new ArrayList<ValueModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		// count is required, else JSONException, but it is only logged; the loop is driven by the
		// array's own length.
		int count = pairDataEntry.getInt("count");
		mLog.e("value", "total:" + count);
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			ValueModel value = new ValueModel();

			value.shop_code = data.getInt("v_code_id");
			value.money = data.getDouble("v_value");
			try {
				value.mlow = data.getDouble("v_low");
			} catch (Exception e) {
				e.printStackTrace();
			}
			value.remark = data.getString("remark");

			values.add(value);
		}
		return values;
	}

	@Override
	public String toString() {
		// mlow and icon are left out.
		return super.toString() + "[" + shop_code + "," + money + "," + remark
				+ "]";
	}
}
