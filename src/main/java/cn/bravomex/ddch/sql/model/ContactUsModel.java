/*
 * Holds contact entries, each a type code in c_status plus its text, parsed from a JSON payload
 * and read back through SqlHelper. Two lookups exist: one by the local _id and one by c_id, which
 * stores the payload's own "id". The table version lives in a VersionModel row keyed "contact" and
 * is read and written by getVersion and updateVersion.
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

/**
 * 联系方式
 * 
 * 
 */
public class ContactUsModel extends Model {
	private static final String TBNAME = "contact";

	public int c_id;// id
	public int c_status;// 联系方式类型
	public String c_text;// 微信或或qq或文本号码，二维码图片地址
	public String remark;

	public ContactUsModel() {
		super();
		dbName = TBNAME;
	}

	/**
	 * Reads "count" from the payload only to log it. The list length comes from the "results"
	 * array, so the two numbers can differ. Each element needs id, c_status, c_text and remark.
	 */
	public static List jsonToObject(String json) throws JSONException {
		List list = new ArrayList();

		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jsonin = (JSONObject) jsonParser.nextValue();
		int count = jsonin.getInt("count");

		LogUtils.logError(TBNAME,"total:" + count);

		JSONArray array = jsonin.getJSONArray("results");

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			ContactUsModel item = new ContactUsModel();
			item.c_id = object.getInt("id");
			item.c_status = object.getInt("c_status");
			item.c_text = object.getString("c_text");
			item.remark = object.getString("remark");

			list.add(item);
		}

		return list;
	}

	/**
	 * Matches the local _id column. It checks for a null list before checking its size, and
	 * returns null when nothing matches.
	 */
	public static ContactUsModel getContact(int cid) {
		String whereclause = "_id=?";
		String[] whereargs = { String.valueOf(cid) };

		List list = SqlHelper.readFromDb(ContactUsModel.class, whereclause,
				whereargs, null, null);
		if (list != null && list.size() > 0) {
			return (ContactUsModel) list.get(0);
		}
		return null;
	}

	/**
	 * Matches c_id, the id that jsonToObject copied from the payload, rather than the local _id.
	 */
	public static ContactUsModel getContactbycid(int id) {
		String whereclause = "c_id=?";
		String[] whereargs = { String.valueOf(id) };

		List list = SqlHelper.readFromDb(ContactUsModel.class, whereclause,
				whereargs, null, null);
		if (list != null && list.size() > 0) {
			return (ContactUsModel) list.get(0);
		}
		return null;
	}

	/**
	 * Returns "0" when no version row has tb_name "contact".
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
		// Text rejected by AppUtils.isValidText leaves the stored version unchanged.
		if (!AppUtils.isValidText(vs)) {
			return;
		}
		// Updates the stored version or inserts a new one; failures are printed and swallowed, so
		// the caller cannot tell whether the write happened.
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
		// Produces the base string followed by [c_id,c_status,c_text,remark].
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append("[");
		builder.append(c_id);
		builder.append(",");
		builder.append(c_status);
		builder.append(",");
		builder.append(c_text);
		builder.append(",");
		builder.append(remark);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public ContactUsModel clone() {
		ContactUsModel data = new ContactUsModel();
		data._id = _id;
		data.c_id = c_id;
		data.c_status = c_status;
		data.c_text = c_text;
		data.remark = remark;

		return data;
	}
}
