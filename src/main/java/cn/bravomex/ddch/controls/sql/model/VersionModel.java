/*
 * Records a version string per table name in the "version" table through SqlHelper. Rows are found
 * by _id or by tb_name; getVersion(String) falls back to "0", and updateVersion updates the first
 * row with the given name or inserts one. jsonToObject builds rows from a server "results" array,
 * taking the version from "update_time".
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

public class VersionModel extends Model {
	public String tb_name;
	public String remark;
	public String version;

	public VersionModel() {
		dbName = "version";
	}

	@Override
	public VersionModel clone() {
		VersionModel address = new VersionModel();
		address._id = this._id;
		address.version = this.version;
		address.tb_name = this.tb_name;
		address.remark = this.remark;
		return address;
	}

	public static VersionModel getVersion(int id) {
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class, "_id=?",
				new String[] { String.valueOf(id) }, null, null);
		if (valueList != null && valueList.size() > 0) {
			VersionModel b = (VersionModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	/**
	 * When several rows share a name, only the first one returned is used here and by
	 * updateVersion.
	 */
	public static VersionModel getVersionbyName(String name) {
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class,
				"tb_name=?", new String[] { name }, null, null);
		if (valueList != null && valueList.size() > 0) {
			VersionModel b = (VersionModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	/**
	 * Same upsert as the per-table updateVersion methods, but for any table name; nothing happens
	 * unless isNotEmpty accepts version, and insert or update failures are printed and dropped.
	 */
	public static void updateVersion(String tbName, String version) {
		if (GlobalFunction.isNotEmpty(version)) {
			VersionModel vModel = VersionModel.getVersionbyName(tbName);
			if (vModel != null) {
				vModel.version = version;
				try {
					SqlHelper.updateDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				vModel = new VersionModel();
				vModel.tb_name = tbName;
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
	 * Returns the version text, or "0" when no row exists or the first element is null; a stored
	 * null version is returned as null.
	 */
	public static String getVersion(String name) {
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class,
				"tb_name=?", new String[] { name }, null, null);
		if (valueList != null && valueList.size() > 0) {
			VersionModel vMod = (VersionModel) valueList.get(0);
			if (vMod != null) {
				return vMod.version;
			} else
				return "0";
		} else
			return "0";
	}

	public static List<VersionModel> jsonToObject(String json)
			throws JSONException {
		List<VersionModel> values = new ArrayList<VersionModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			VersionModel value = new VersionModel();

			// The server's update_time value becomes version, so the stored version is that text
			// exactly as sent.
			value.version = data.getString("update_time");
			value.tb_name = data.getString("name");
			value.remark = data.getString("remark");

			values.add(value);
		}
		return values;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + tb_name + "," + version + ","
				+ remark + "]";
	}

}
