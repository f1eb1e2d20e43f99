/*
 * Holds the user's coupon rows, each a coupon_id with a status, parsed from a JSON "results" array
 * and read through SqlHelper. Lookups go by local _id or by coupon_id, and getCanUseCoupon lists
 * the rows whose status is 1. The version string sits in a VersionModel row keyed "coupon_user".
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
 * 用户优惠卷
 * 
 * 
 */
public class CouponUserModel extends Model {
	private static final String TBNAME = "coupon_user";

	public int coupon_id;
	public int coupon_status;

	public String remark;

	public CouponUserModel() {
		super();
		dbName = TBNAME;
	}

	/**
	 * Each element needs coupon_id, coupon_status and remark. A missing key throws JSONException,
	 * and _id is left unset.
	 */
	public static List jsonToObject(String json) throws JSONException {
		List list = new ArrayList();

		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jsonIn = (JSONObject) jsonParser.nextValue();
		JSONArray array = jsonIn.getJSONArray("results");

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			CouponUserModel item = new CouponUserModel();
			item.coupon_id = object.getInt("coupon_id");
			item.coupon_status = object.getInt("coupon_status");
			item.remark = object.getString("remark");

			list.add(item);
		}

		return list;
	}

	/**
	 * Treats status 1 as usable. When no row has it, the method returns null rather than an empty
	 * list.
	 */
	public static List getCanUseCoupon() {
		String whereclause = "coupon_status=?";
		String[] whereargs = { String.valueOf(1) };

		List list = SqlHelper.readFromDb(CouponUserModel.class, whereclause,
				whereargs, null, null);
		if (list.size() <= 0) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Matches the local _id column and returns the first row, or null.
	 */
	public static CouponUserModel getContact(int cid) {
		String whereclause = "_id=?";
		String[] whereargs = { String.valueOf(cid) };

		List list = SqlHelper.readFromDb(CouponUserModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (CouponUserModel) list.get(0);
		}
		return null;
	}

	/**
	 * Matches coupon_id, the same column name that CouponModel.getCoupon queries.
	 */
	public static CouponUserModel getCoupon(int cid) {
		String whereclause = "coupon_id=?";
		String[] whereargs = { String.valueOf(cid) };

		List list = SqlHelper.readFromDb(CouponUserModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (CouponUserModel) list.get(0);
		}
		return null;
	}

	/**
	 * Returns "0" when no version row has tb_name "coupon_user".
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
		// Updates the stored version or inserts a new row with this table name. Exceptions are
		// only printed, so a failed write goes unreported.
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
	public CouponUserModel clone() {
		// Copies _id, coupon_id, coupon_status and remark.
		CouponUserModel data = new CouponUserModel();
		data._id = _id;
		data.coupon_id = coupon_id;
		data.coupon_status = coupon_status;
		data.remark = remark;

		return data;
	}
}
