/*
 * Model for the "coupon_user" table, holding a coupon_id, a coupon_status and a remark per row.
 * Its helpers list the rows whose status is 1 and find one row by coupon_id or _id. jsonToObject
 * builds instances from a JSON "results" array. The table's version string is read and written in
 * a VersionModel row keyed by tb_name, with "0" returned when none is stored.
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

public class CouponUserModel  extends Model {
    /**
     * Shared by the constructor as the table name and by the version helpers as the tb_name key.
     */
    private static final String TBNAME = "coupon_user";
    public CouponUserModel() {
        dbName = TBNAME;
    }

    /** 优惠券id***/
    public int coupon_id;

    /****
     * 优惠券状态
     ******/
    public int coupon_status;

    /***
     * 备注
     ******/
    public String remark;


    /**
     * Copies the three declared fields plus _id into a fresh instance.
     */
    @Override
    public CouponUserModel clone() {
        CouponUserModel address = new CouponUserModel();
        address._id = this._id;
        address.coupon_id = this.coupon_id;
        address.coupon_status = this.coupon_status;
        address.remark = this.remark;
        return address;
    }

    /**
     * Reads the version row for "coupon_user"; the result is "0" if none exists.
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
     * Returns the rows whose coupon_status is 1, or null instead of an empty list. The return type
     * is a raw List, so callers must cast each element to CouponUserModel.
     */
    public static List getCanUseCoupon(){
        List<CouponUserModel> valueList = SqlHelper.readFromDb(CouponUserModel.class,
                "coupon_status=?", new String[]{String.valueOf(1)}, null, null);
        if (valueList.size() <=0) {
            valueList=null;
        }
        return valueList;
    }
    /**
     * Takes the first row whose coupon_id matches, or null when there is none.
     */
    public static CouponUserModel getCoupon(int coupon_id) {
        CouponUserModel addrM = null;
        List<CouponUserModel> valueList = SqlHelper.readFromDb(
                CouponUserModel.class, "coupon_id=?",
                new String[]{String.valueOf(coupon_id)}, null, null);
        if (valueList.size() > 0) {
            addrM = valueList.get(0);
        }
        return addrM;
    }
    /**
     * Looks up by the local _id column; returns null when nothing matches.
     */
    public static CouponUserModel getContact(int id) {
        CouponUserModel addrM = null;
        List<CouponUserModel> valueList = SqlHelper.readFromDb(
                CouponUserModel.class, "_id=?",
                new String[]{String.valueOf(id)}, null, null);
        if (valueList.size() > 0) {
            addrM = valueList.get(0);
        }
        return addrM;
    }
    /**
     * Upsert of this table's version string, skipped when GlobalFunction.isNotEmpty rejects it;
     * database errors are printed and swallowed.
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
     * Each result item must supply coupon_id, coupon_status and remark, or JSONException is
     * thrown; _id is left unset.
     */
    public static List<CouponUserModel> jsonToObject(String json) throws JSONException {
        List<CouponUserModel> values = new ArrayList<CouponUserModel>();

        JSONTokener jsonParser = new JSONTokener(json);

        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = pairDataEntry.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            CouponUserModel value = new CouponUserModel();
            value.coupon_id = data.getInt("coupon_id");
            value.coupon_status = data.getInt("coupon_status");
            value.remark = data.getString("remark");
            values.add(value);
        }
        return values;
    }

    /**
     * Adds nothing to the base representation, so coupon_id and coupon_status do not appear in the
     * text.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
