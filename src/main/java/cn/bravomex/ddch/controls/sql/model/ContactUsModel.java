/*
 * Contact row model for the "contact" table. Rows are looked up by the local _id or by c_id, and
 * jsonToObject builds instances from a JSON "results" array. As with the other table models, the
 * table's version string lives in a VersionModel row keyed by tb_name. getVersion reads that
 * string, falling back to "0", and updateVersion updates or inserts that row.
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

public class ContactUsModel extends Model {
	private static final String TBNAME = "contact";
	/**
	 * Filled from the JSON key "id"; it is a separate value from the local _id.
	 */
	public int c_id;
	public int c_status;
	public String c_text;
	/***
	 * 备注
	 ******/
	public String remark;

	public ContactUsModel() {
		dbName = TBNAME;
	}

	@Override
	public ContactUsModel clone() {
		ContactUsModel address = new ContactUsModel();
		address._id = this._id;
		address.c_id = this.c_id;
		address.c_status = this.c_status;
		address.c_text = this.c_text;
		address.remark = this.remark;
		return address;
	}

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

	public static ContactUsModel getContact(int id) {
		ContactUsModel addrM = null;
		List<ContactUsModel> valueList = SqlHelper.readFromDb(
				ContactUsModel.class, "_id=?",
				new String[] { String.valueOf(id) }, null, null);
		// Unlike several sibling lookups, this one also tolerates a null list from the helper and
		// returns null.
		if (valueList != null && valueList.size() > 0) {
			addrM = valueList.get(0);
		}
		return addrM;
	}

	/**
	 * Matches on c_id instead of _id; if several rows match, only the first returned row is used.
	 */
	public static ContactUsModel getContactbycid(int cid) {
		ContactUsModel addrM = null;
		List<ContactUsModel> valueList = SqlHelper.readFromDb(
				ContactUsModel.class, "c_id=?",
				new String[] { String.valueOf(cid) }, null, null);
		if (valueList != null && valueList.size() > 0) {
			addrM = valueList.get(0);
		}
		return addrM;
	}

	/**
	 * Same upsert as the other models: skipped when GlobalFunction.isNotEmpty rejects the version,
	 * an update when a version row exists, otherwise an insert, with errors only printed.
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
	 * Requires a top-level "count" key as well as "results". getInt throws JSONException when
	 * "count" is missing, even though its value is only logged. The key "id" maps to c_id, and
	 * each of the four item keys is mandatory.
	 */
	public static List<ContactUsModel> jsonToObject(String json)
			throws JSONException {
		List<ContactUsModel> values = new ArrayList<ContactUsModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		int count = pairDataEntry.getInt("count");
		mLog.e("contact", "total:" + count);
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			ContactUsModel value = new ContactUsModel();
			value.c_id = data.getInt("id");
			value.c_status = data.getInt("c_status");
			value.c_text = data.getString("c_text");
			value.remark = data.getString("remark");
			values.add(value);
		}
		return values;
	}

	@Override
	public String toString() {
		return super.toString() + "[" + c_id + "," + c_status + "," + c_text
				+ "," + remark + "]";
	}
}
