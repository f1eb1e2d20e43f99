/*
 * Holds coupon definitions parsed from a JSON "results" array and read back through SqlHelper. A
 * coupon can be found either by its local _id or by coupon_id, which stores the id the payload
 * sent. A VersionModel row keyed "coupon" holds the table's version string, read by getVersion and
 * written by updateVersion. Amounts are held as doubles, and start and end times are kept as the
 * strings received.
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
 * 优惠卷
 * 
 * 
 */
public class CouponModel extends Model {
	/**
	 * This key is used both as dbName and as the tb_name of the version row.
	 */
	private static final String TBNAME = "coupon";

	public int coupon_id;
	public int position;
	public String coupon_starttime;
	public String coupon_endtime;
	public int coupon_status;

	public String coupon_title;
	public String coupon_text;
	public double coupon_money;
	public double limit_money;
	public String limit_type;
	public String icon;
	public String more_info;

	public String addr;

	public String remark;

	public CouponModel() {
		super();
		dbName = TBNAME;
	}

	/**
	 * The payload's "_id" goes into coupon_id, not into the inherited _id. All fourteen keys must
	 * be present or JSONException aborts the parse. coupon_money and limit_money are read with
	 * getDouble, so an integer in the JSON such as 5 becomes 5.0.
	 */
	public static List jsonToObject(String json) throws JSONException {
		List list = new ArrayList();

		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jsonIn = (JSONObject) jsonParser.nextValue();
		JSONArray array = jsonIn.getJSONArray("results");

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			CouponModel item = new CouponModel();
			item.coupon_id = object.getInt("_id");
			item.position = object.getInt("position");
			item.coupon_starttime = object.getString("coupon_starttime");
			item.coupon_endtime = object.getString("coupon_endtime");
			item.coupon_status = object.getInt("coupon_status");
			item.coupon_title = object.getString("coupon_title");
			item.coupon_text = object.getString("coupon_text");
			item.coupon_money = object.getDouble("coupon_money");
			item.limit_money = object.getDouble("limit_money");
			item.limit_type = object.getString("limit_type");
			item.icon = object.getString("icon");
			item.more_info = object.getString("more_info");
			item.addr = object.getString("addr");

			item.remark = object.getString("remark");
			list.add(item);
		}

		return list;
	}

	/**
	 * Matches the local _id column, not coupon_id. getCoupon below matches coupon_id, which holds
	 * the payload's "_id".
	 */
	public static CouponModel getContact(int cid) {
		String whereclause = "_id=?";
		String[] whereargs = { String.valueOf(cid) };

		List list = SqlHelper.readFromDb(CouponModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (CouponModel) list.get(0);
		}
		return null;
	}

	/**
	 * Returns the first row whose coupon_id equals cpid, or null when none does.
	 */
	public static CouponModel getCoupon(int cpid) {
		String whereclause = "coupon_id=?";
		String[] whereargs = { String.valueOf(cpid) };

		List list = SqlHelper.readFromDb(CouponModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (CouponModel) list.get(0);
		}
		return null;
	}

	/**
	 * Returns "0" when no version row has tb_name "coupon".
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
		// Updates the existing version row or inserts a new one. Exceptions are printed and
		// swallowed, so the caller gets no sign of a failed write.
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
		return super.toString();
	}

	@Override
	public CouponModel clone() {
		// Copies every field, including _id, so the copy matches the source field for field.
		CouponModel data = new CouponModel();
		data._id = _id;
		data.coupon_id = coupon_id;
		data.coupon_title = coupon_title;
		data.coupon_text = coupon_text;
		data.coupon_money = coupon_money;
		data.coupon_starttime = coupon_starttime;
		data.coupon_endtime = coupon_endtime;
		data.coupon_status = coupon_status;
		data.position = position;
		data.limit_money = limit_money;
		data.limit_type = limit_type;
		data.icon = icon;
		data.more_info = more_info;
		data.addr = addr;

		data.remark = remark;

		return data;
	}
}
