/*
 * Area contact row model for the "area_contact" table, with a lookup by _id and a converter from a
 * JSON "results" array. It also keeps a version string for the table in a VersionModel row keyed
 * by tb_name. getVersion reads that string and falls back to "0". updateVersion writes it,
 * updating the existing row or inserting one.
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

public class AreaContactUsModel extends Model {
	/**
	 * Serves both as this model's table name and as the tb_name key of its version row, so one
	 * constant drives both.
	 */
	private static final String TBNAME = "area_contact";

	public int area_id;
	public String area_name;
	public String area_phone;
	public String area_qq;
	public String area_address;
	public String remark;

	public AreaContactUsModel() {
		dbName = TBNAME;
	}

	@Override
	public AreaContactUsModel clone() {
		AreaContactUsModel address = new AreaContactUsModel();
		address._id = this._id;
		address.area_id = this.area_id;
		address.area_name = this.area_name;
		address.area_phone = this.area_phone;
		address.area_qq = this.area_qq;
		address.area_address = this.area_address;
		address.remark = this.remark;
		return address;
	}

	/**
	 * Returns "0" when no version row is stored for this table yet.
	 */
	public static String getVersion() {
		List<VersionModel> valueList = SqlHelper.readFromDb(VersionModel.class,
				"tb_name=?", new String[] { TBNAME }, null, null);
		if (valueList.size() > 0) {
			VersionModel vM = valueList.get(0);
			if (vM != null) {
				return vM.version;
			}
		}
		return "0";

	}

	public static AreaContactUsModel getContact(int id) {
		AreaContactUsModel addrM = null;
		List<AreaContactUsModel> valueList = SqlHelper.readFromDb(
				AreaContactUsModel.class, "_id=?",
				new String[] { String.valueOf(id) }, null, null);
		if (valueList.size() > 0) {
			addrM = valueList.get(0);
		}
		return addrM;
	}

	/**
	 * An upsert. Nothing changes unless GlobalFunction.isNotEmpty accepts the version. If
	 * VersionModel.getVersionbyName finds a row it is updated; otherwise a new row is inserted.
	 * Database errors are printed and swallowed, so the caller cannot tell whether the write
	 * happened.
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
	 * area_id comes from the JSON while _id is left unset. Every listed key must be present, or
	 * JSONException is thrown.
	 */
	public static List<AreaContactUsModel> jsonToObject(String json)
			throws JSONException {
		List<AreaContactUsModel> values = new ArrayList<AreaContactUsModel>();

		JSONTokener jsonParser = new JSONTokener(json);

		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			AreaContactUsModel value = new AreaContactUsModel();
			value.area_id = data.getInt("area_id");
			value.area_name = data.getString("area_name");
			value.area_phone = data.getString("area_phone");
			value.area_qq = data.getString("area_qq");
			value.area_address = data.getString("area_address");
			value.remark = data.getString("remark");
			values.add(value);
		}
		return values;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + area_id + "," + area_name + ","
				+ area_phone + "," + area_qq + "," + area_address + ","
				+ remark + "]";
	}
}
