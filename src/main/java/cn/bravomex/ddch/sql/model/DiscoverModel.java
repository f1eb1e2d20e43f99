/*
 * Holds discover entries (title, text, icon, address) parsed from a JSON payload. The entry
 * lookups read through UserHelper, while the version row keyed "discover" is read and written
 * through SqlHelper, so the two live behind different helpers. An entry can be found by local _id
 * or by its d_address value.
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.config.AppUtils;
import app.config.LogUtils;

/**
 * 发现数据
 * 
 * 
 */
public class DiscoverModel extends Model {
	private static final String TBNAME = "discover";

	public int d_id;// id
	public String d_title;// 标题
	public String d_text;// 内容
	public String d_icon;// 图标
	public String d_address;
	public String remark;

	public DiscoverModel() {
		super();
		dbName = TBNAME;
	}

	/**
	 * Reads "count" only to log it; the entries come from the "results" array. The payload keys
	 * id, title, text, icon, address and remark fill d_id, d_title, d_text, d_icon, d_address and
	 * remark, and any missing key throws JSONException.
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
			DiscoverModel item = new DiscoverModel();
			item.d_id = object.getInt("id");
			item.d_title = object.getString("title");
			item.d_text = object.getString("text");
			item.d_icon = object.getString("icon");
			item.d_address = object.getString("address");
			item.remark = object.getString("remark");

			list.add(item);
		}

		return list;
	}

	/**
	 * Matches the local _id through UserHelper and returns null when nothing matches or the read
	 * yields null.
	 */
	public static DiscoverModel getDiscover(int cid) {
		String whereclause = "_id=?";
		String[] whereargs = { String.valueOf(cid) };

		List list = UserHelper.readFromDb(DiscoverModel.class, whereclause,
				whereargs, null, null);
		if (list != null && list.size() > 0) {
			return (DiscoverModel) list.get(0);
		}
		return null;
	}

	/**
	 * Matches the d_address column exactly and returns only the first row with that address.
	 */
	public static DiscoverModel getDiscover(String address) {
		String whereclause = "d_address=?";
		String[] whereargs = { address };

		List list = UserHelper.readFromDb(DiscoverModel.class, whereclause,
				whereargs, null, null);
		if (list != null && list.size() > 0) {
			return (DiscoverModel) list.get(0);
		}
		return null;
	}

	/**
	 * Returns "0" when the list is null or no version row has tb_name "discover".
	 */
	public static String getVersion() {
		String whereclause = "tb_name=?";
		String[] whereargs = { TBNAME };
		List list = SqlHelper.readFromDb(VersionModel.class, whereclause,
				whereargs, null, null);
		if (list != null && list.size() > 0) {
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
		// Updates the version row through SqlHelper, or inserts a new one when none exists. Errors
		// are printed and swallowed, so the caller cannot tell whether the write succeeded.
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
		// Produces the base string followed by [d_title,d_text,remark]; d_id, d_icon and d_address
		// are left out.
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append("[");
		builder.append(d_title);
		builder.append(",");
		builder.append(d_text);
		builder.append(",");
		builder.append(remark);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public DiscoverModel clone() {
		// Copies every field, including _id; the String fields refer to the same objects as the
		// source.
		DiscoverModel data = new DiscoverModel();
		data._id = _id;
		data.d_id = d_id;
		data.d_title = d_title;
		data.d_text = d_text;
		data.d_icon = d_icon;
		data.d_address = d_address;
		data.remark = remark;

		return data;
	}
}
