/*
 * Maps rows of the "value" table to objects and back. Static finders read rows through SqlHelper
 * by row id or shop code, and jsonToObject builds unsaved instances from a server reply.
 * getVersion and updateVersion read and write this table's version string, which lives in the
 * VersionModel row whose tb_name is "value".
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
import app.config.LogUtils;

public class ValueModel extends Model {
	/**
	 * Key of this table's row in the version table; getVersion and updateVersion both look that
	 * row up by this name.
	 */
	private static final String TBNAME = "value";

	public int shop_code;
	public double money;
	public double mlow;
	public String icon;
	public String remark;

	public ValueModel() {
		dbName = "value";
	}

	/**
	 * Passes the id as a string bind argument and returns the first matching row, or null when
	 * none matches.
	 */
	public static ValueModel getValue(int id) {
		List<?> list = SqlHelper.readFromDb(ValueModel.class, "_id=?",
				new String[] { id + "" }, null, null);
		if (list.size() > 0) {
			return (ValueModel) (list.get(0));
		}
		return null;
	}

	/**
	 * Returns only the first row with this shop code even if several share it, or null if none
	 * does.
	 */
	public static ValueModel getValuebyCodeid(int shop_code_id) {
		List<?> list = SqlHelper.readFromDb(ValueModel.class, "shop_code=?",
				new String[] { shop_code_id + "" }, null, null);
		if (list.size() > 0) {
			return (ValueModel) (list.get(0));
		}
		return null;
	}

	public static ValueModel getValuebyCodeid(String shop_code_id) {
		List<?> list = SqlHelper.readFromDb(ValueModel.class, "shop_code=?",
				new String[] { shop_code_id + "" }, null, null);
		if (list.size() > 0) {
			return (ValueModel) (list.get(0));
		}
		return null;
	}

	/**
	 * Falls back to "0" when no version row exists for this table, so a fresh database reports
	 * version "0".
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
	 * Expects an object with an integer "count", which is only logged, and a "results" array. Each
	 * element becomes one instance with no _id or icon set. A missing v_code_id, v_value or remark
	 * throws JSONException and aborts the whole parse, while a missing v_low is caught so mlow
	 * keeps 0.0.
	 */
	public static List jsonToObject(String jsonString) throws JSONException {
		List<ValueModel> objects = new ArrayList<ValueModel>();
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString)
				.nextValue();
		LogUtils.logError(TBNAME, "total:" + jsonObj.getInt("count"));
		JSONArray list = jsonObj.getJSONArray("results");
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			ValueModel model = new ValueModel();
			model.shop_code = obj.getInt("v_code_id");
			model.money = obj.getDouble("v_value");
			try {

				model.mlow = obj.getDouble("v_low");
			} catch (Exception e) {
				e.printStackTrace();
			}
			model.remark = obj.getString("remark");
			objects.add(model);
		}
		return objects;
	}

	/**
	 * Updates the existing version row for this table, or inserts one if none exists. Text that
	 * AppUtils.isValidText rejects changes nothing, and database errors are printed rather than
	 * thrown.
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
	public ValueModel clone() {
		ValueModel model = new ValueModel();
		model._id = this._id;
		model.shop_code = this.shop_code;
		model.money = this.money;
		model.mlow = this.mlow;
		model.icon = this.icon;
		model.remark = this.remark;
		return model;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		return sb.append("[").append(shop_code).append(",").append(money)
				.append(",").append(remark).append("]").toString();
	}
}
