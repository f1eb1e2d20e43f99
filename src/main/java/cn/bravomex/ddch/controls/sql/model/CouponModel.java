/*
 * Coupon row model for the "coupon" table. Rows are looked up by coupon_id or by the local _id,
 * and jsonToObject converts a JSON "results" array. The table's version string is kept in a
 * VersionModel row keyed by tb_name: getVersion reads it with "0" as the fallback, and
 * updateVersion updates or inserts it. Single-row lookups return the first match or null.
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

public class CouponModel  extends Model {
    /**
     * Used both as the table name and as the tb_name key of the version row.
     */
    private static final String TBNAME = "coupon";

    public CouponModel() {
        dbName = TBNAME;
    }

    /** 优惠券id***/
    public int coupon_id;
    public int position;
    /** 有效期限开始时间******/
    public String coupon_starttime;
    /****
     * 有效期结束时间
     ******/
    public String coupon_endtime;
    /****
     * 优惠券状态
     ******/
    public int coupon_status;
    /****
     * 优惠券名称 。
     ******/
    public String coupon_title;
    /** 优惠券描述内容*****/
    public String coupon_text;
    /** 优惠券金额 *****/
    public double coupon_money;
    /** 优惠券使用条件 *****/
    public double limit_money;
    /** 优惠券使用分类 *****/
    public String limit_type;
    /** icon *****/
    public String icon;
    /** more_info *****/
    public String more_info;
    /** addr *****/
    public String addr;
    /***
     * 备注
     ******/
    public String remark;


    /**
     * Copies all fourteen declared fields plus _id; a newly added field must be copied here too,
     * or the clone holds its default value.
     */
    @Override
    public CouponModel clone() {
        CouponModel coupon = new CouponModel();
        coupon._id = this._id;
        coupon.coupon_id = this.coupon_id;
        coupon.coupon_title = this.coupon_title;
        coupon.coupon_text = this.coupon_text;
        coupon.coupon_money = this.coupon_money;
        coupon.coupon_starttime = this.coupon_starttime;
        coupon.coupon_endtime = this.coupon_endtime;
        coupon.coupon_status = this.coupon_status;
        coupon.position = this.position;
        coupon.limit_money = this.limit_money;
        coupon.limit_type = this.limit_type;
        coupon.icon = this.icon;
        coupon.more_info = this.more_info;
        coupon.addr = this.addr;
        coupon.remark = this.remark;
        return coupon;
    }

    /**
     * Returns "0" when no version row exists for "coupon".
     */
    public static String getVersion() {
        List<VersionModel> valueList = SqlHelper.readFromDb(VersionModel.class,
                "tb_name=?", new String[]{TBNAME}, null, null);
        if (valueList.size() > 0) {
            VersionModel vM = valueList.get(0);
            if (vM != null) {
                return vM.version;
            }
        }
        return "0";

    }

    /**
     * Queries the coupon_id column, which jsonToObject fills from the JSON "_id" key.
     */
    public static CouponModel getCoupon(int coupon_id) {
        CouponModel addrM = null;
        List<CouponModel> valueList = SqlHelper.readFromDb(
                CouponModel.class, "coupon_id=?",
                new String[]{String.valueOf(coupon_id)}, null, null);
        if (valueList.size() > 0) {
            addrM = valueList.get(0);
        }
        return addrM;
    }
    /**
     * Looks up by the local _id column; returns null when nothing matches.
     */
    public static CouponModel getContact(int id) {
        CouponModel addrM = null;
        List<CouponModel> valueList = SqlHelper.readFromDb(
                CouponModel.class, "_id=?",
                new String[]{String.valueOf(id)}, null, null);
        if (valueList.size() > 0) {
            addrM = valueList.get(0);
        }
        return addrM;
    }
    /**
     * Upsert guarded by GlobalFunction.isNotEmpty: an existing version row is updated, otherwise
     * one is inserted. Failures are printed and not rethrown.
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
     * Maps the JSON "_id" into coupon_id, leaving the model's own _id unset. All fourteen keys are
     * mandatory, or JSONException is thrown. coupon_money and limit_money use getDouble, which
     * also accepts numeric strings such as "5.5".
     */
    public static List<CouponModel> jsonToObject(String json
    ) throws JSONException {
        List<CouponModel> values = new ArrayList<CouponModel>();

        JSONTokener jsonParser = new JSONTokener(json);

        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = pairDataEntry.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            CouponModel value = new CouponModel();
            value.coupon_id = data.getInt("_id");
            value.position = data.getInt("position");
            value.coupon_starttime = data.getString("coupon_starttime");
            value.coupon_endtime = data.getString("coupon_endtime");
            value.coupon_status = data.getInt("coupon_status");
            value.coupon_title = data.getString("coupon_title");
            value.coupon_text = data.getString("coupon_text");
            value.coupon_money = data.getDouble("coupon_money");
            value.limit_money = data.getDouble("limit_money");
            value.limit_type = data.getString("limit_type");
            value.icon = data.getString("icon");
            value.more_info = data.getString("more_info");
            value.addr = data.getString("addr");
            value.remark = data.getString("remark");
            values.add(value);
        }
        return values;
    }

    @Override
    public String toString() {
        // Adds nothing to the base text, so none of the coupon fields appear in the string.
        return super.toString();
    }
}
