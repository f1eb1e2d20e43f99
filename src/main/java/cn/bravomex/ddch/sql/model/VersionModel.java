/*
 * Keeps one version string per table name in the "version" table, with helpers that read, parse
 * and upsert those rows. ValueModel.updateVersion and WalletModel.updateVersion fetch the row
 * through getVersionbyName, and their getVersion methods repeat the same lookup under their own
 * table name.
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

public class VersionModel extends Model{
	public String version;
	public String tb_name;
	public String remark;

	public VersionModel() {
		dbName = "version";
	}

	/**
	 * Returns the first row with this _id, or null; a null list from SqlHelper is also treated as
	 * no match.
	 */
	public static VersionModel getVersion(int id) {
		List<?> list = SqlHelper.readFromDb(VersionModel.class, "_id=?",
				new String[] { id + "" }, null, null);
		if (list != null && list.size() > 0) {
			return (VersionModel) (list.get(0));
		}
		return null;
	}
	/**
	 * Returns the version text rather than the row, and "0" when the name has no row.
	 */
	public static String getVersion(String name) {
		List<?> list = SqlHelper.readFromDb(VersionModel.class, "tb_name=?",
				new String[] { name }, null, null);
		if (list != null&&list.size()>0) {
			VersionModel model = (VersionModel) (list.get(0));
			if (model != null) {
				return model.version;
			}
		}
		return "0";
	}

	public static VersionModel getVersionbyName(String tb_name) {
		List<?> list = SqlHelper.readFromDb(VersionModel.class, "tb_name=?",
				new String[] { tb_name }, null, null);
		if (list != null && list.size() > 0) {
			return (VersionModel) (list.get(0));
		}
		return null;
	}
	/**
	 * Maps server fields to columns: update_time becomes version and name becomes tb_name. The
	 * reply must be an object with a "results" array, and a missing key in any element throws, so
	 * no list is returned.
	 */
	public static List jsonToObject(String jsonString) throws JSONException {
		List<VersionModel> objects =new ArrayList<VersionModel>();
		JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString)
				.nextValue();
		JSONArray list = jsonObj.getJSONArray("results");
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			VersionModel model = new VersionModel();
			model.version = obj.getString("update_time");
			model.tb_name=obj.getString("name");
			model.remark=obj.getString("remark");
			objects.add(model);
		}
		return objects;
	}
	/**
	 * Works like the per-table updateVersion methods but for any table name. It changes version on
	 * the existing row and keeps that row's remark, or inserts a new row without a remark.
	 * SqlHelper errors are printed and dropped.
	 */
	public static void updateVersion(String tb_name,String version) {
		if (AppUtils.isValidText(version)) {
			VersionModel model = VersionModel.getVersionbyName(tb_name);
			if (model != null) {
				model.version = version;
				try {
					SqlHelper.updateDb(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				model = new VersionModel();
				model.tb_name = tb_name;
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
	public VersionModel clone() {
		VersionModel model = new VersionModel();
		model._id = this._id;
		model.version = this.version;
		model.tb_name = this.tb_name;
		model.remark = this.remark;
		return model;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		return sb.append("[").append(tb_name).append(",").append(version)
				.append(",").append(remark).append("]").toString();
	}
}
