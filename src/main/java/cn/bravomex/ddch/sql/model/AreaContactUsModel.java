/*
 * Holds regional contact entries (area id, name, phone, qq, address) parsed from a JSON "results"
 * array and looked up locally by _id through SqlHelper. A per-table version string is kept in a
 * separate VersionModel row whose tb_name is "area_contact". getVersion reads that row and
 * updateVersion writes it; neither method touches the contact rows themselves.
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

/**
 * 区域联系方式
 * 
 * 
 */
public class AreaContactUsModel extends Model {
	/**
	 * This key serves both as each instance's dbName and as the tb_name of the VersionModel row.
	 */
	private static final String TBNAME = "area_contact";

	public int area_id;// 区域id
	public String area_name;// 区域名称
	public String area_phone;// 区域的电话
	public String area_qq;// 区域的qq
	public String area_address;
	public String remark;

	public AreaContactUsModel() {
		super();
		dbName = TBNAME;
	}

	/**
	 * Each array element must carry all six keys, and area_id must be an int. The first bad
	 * element aborts the whole parse with JSONException.
	 */
	public static List jsonToObject(String json) throws JSONException {
		List list = new ArrayList();

		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jsonIn = (JSONObject) jsonParser.nextValue();
		JSONArray array = jsonIn.getJSONArray("results");

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);

			AreaContactUsModel item = new AreaContactUsModel();
			item.area_id = object.getInt("area_id");
			item.area_name = object.getString("area_name");
			item.area_phone = object.getString("area_phone");
			item.area_qq = object.getString("area_qq");
			item.area_address = object.getString("area_address");
			item.remark = object.getString("remark");

			list.add(item);
		}

		return list;
	}

	public static AreaContactUsModel getContact(int cid) {
		String whereclause = "_id=?";
		String[] whereargs = { String.valueOf(cid) };

		List list = SqlHelper.readFromDb(AreaContactUsModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (AreaContactUsModel) list.get(0);
		}
		return null;
	}

	/**
	 * Returns "0" when no VersionModel row has tb_name "area_contact"; otherwise it returns the
	 * stored version of the first match.
	 */
	public static String getVersion() {
		String whereclause = "tb_name=?";
		String[] whereargs = { TBNAME };
		List list = SqlHelper.readFromDb(VersionModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			VersionModel versiondata = (VersionModel) list.get(0);
			if (versiondata != null) {
				return versiondata.version;
			}
		}
		return "0";
	}

	public static void updateVersion(String vs) {
		// Text rejected by AppUtils.isValidText leaves the stored version untouched.
		if (!AppUtils.isValidText(vs)) {
			return;
		}
		// Updates the existing row in place, or inserts a new VersionModel carrying this table
		// name. Errors in either branch are only printed, so the caller gets no sign that the
		// version was not saved.
		VersionModel versiondata = VersionModel.getVersionbyName(TBNAME);
		if (versiondata != null) {
			versiondata.version = vs;
			try {
				SqlHelper.updateDb(versiondata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			versiondata = new VersionModel();
			versiondata.tb_name = TBNAME;
			versiondata.version = vs;
			try {
				SqlHelper.insertToDb(versiondata);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		// Produces the base string followed by
		// [area_id,area_name,area_phone,area_qq,area_address,remark].
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append("[");
		builder.append(area_id);
		builder.append(",");
		builder.append(area_name);
		builder.append(",");
		builder.append(area_phone);
		builder.append(",");
		builder.append(area_qq);
		builder.append(",");
		builder.append(area_address);
		builder.append(",");
		builder.append(remark);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public AreaContactUsModel clone() {
		AreaContactUsModel data = new AreaContactUsModel();
		data._id = _id;
		data.area_id = area_id;
		data.area_name = area_name;
		data.area_phone = area_phone;
		data.area_qq = area_qq;
		data.area_address = area_address;
		data.remark = remark;

		return data;
	}
}
