/*
 * Maps rows of the "shops" table to objects. Static readers filter by status, shop_code or _id.
 * getShoppingCountbyCodeId sums quantities across matching rows with shop_status 1. jsonToObject
 * builds new instances from a server "results" array. Unlike the other models here, it keeps no
 * version row.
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

public class ShoppingModel extends Model {
    public String remark;
    public int shop_code;
    public String shop_details;
    public String shop_icon;
    public int shop_libnum;
    public String shop_name;
    public int shop_num;
    public int shop_status;
    public double shop_value;

    public ShoppingModel() {
        this.dbName = "shops";
    }

    /**
     * Copies every field including _id, so saving the clone would target the same stored row.
     */
    public ShoppingModel clone() {
        ShoppingModel shop = new ShoppingModel();
        shop._id = this._id;
        shop.shop_code = this.shop_code;
        shop.shop_num = this.shop_num;
        shop.shop_libnum = this.shop_libnum;
        shop.shop_status = this.shop_status;
        shop.shop_name = this.shop_name;
        shop.shop_value = this.shop_value;
        shop.shop_icon = this.shop_icon;
        shop.shop_details = this.shop_details;
        shop.remark = this.remark;
        return shop;
    }

    /**
     * Returns null instead of an empty list when no row has the given status.
     */
    public static List getShoppingbyStatus(int Status) {
        List shopList = (List) SqlHelper.readFromDb(ShoppingModel.class, "shop_status=?", new String[]{"" + Status}, null, null);
        if (shopList.size() <= 0) {
            shopList = null;
        }
        return shopList;
    }

    /**
     * Returns null, not an empty list, when no row has this shop_code.
     */
    public static List getShoppingbyCodeId(int code) {
        List<?> shopList = SqlHelper.readFromDb(ShoppingModel.class, "shop_code=?", new String[]{"" + code}, null, null);
        if (shopList == null || shopList.size() <= 0) {
            shopList = null;
        }
        return shopList;
    }

    /**
     * Adds up shop_num over rows with this shop_code and shop_status 1. For example, rows with
     * shop_num 2 and 3 give 5. When no row matches, the result is 0, and null rows are skipped.
     */
    public static int getShoppingCountbyCodeId(int code) {
        List<?> shopList = SqlHelper.readFromDb(ShoppingModel.class, "shop_code=? and shop_status=1", new String[]{"" + code}, null, null);
        int count = 0;
        if (shopList != null && shopList.size() > 0) {
            for (int i = 0; i < shopList.size(); i++) {
                ShoppingModel shoppingModel = (ShoppingModel) shopList.get(i);
                if (shoppingModel != null) {
                    count += shoppingModel.shop_num;
                }
            }
        }
        return count;
    }

    /**
     * Returns the row with this local _id, or null.
     */
    public static ShoppingModel getShopping(int id) {
        List<?> shopList = SqlHelper.readFromDb(ShoppingModel.class, "_id=?", new String[]{"" + id}, null, null);
        return shopList.size() > 0 ? (ShoppingModel) shopList.get(0) : null;
    }

    /**
     * Reads only "results", with no count. shop_status and shop_libnum are not read from JSON, so
     * new objects start with both at 0. A missing key or wrong type throws JSONException for the
     * whole payload.
     */
    public static List<ShoppingModel> jsonToObject(String json) throws JSONException {
        List<ShoppingModel> shopList = new ArrayList();
        JSONArray brandArray = ((JSONObject) new JSONTokener(json).nextValue()).getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            ShoppingModel shop = new ShoppingModel();
            shop.shop_code = data.getInt("shop_code");
            shop.shop_num = data.getInt("shop_num");
            shop.shop_name = data.getString("shop_name");
            shop.shop_value = data.getDouble("shop_value");
            shop.shop_icon = data.getString("shop_icon");
            shop.shop_details = data.getString("shop_details");
            shop.remark = data.getString("remark");
            shopList.add(shop);
        }
        return shopList;
    }

    /**
     * Formats as "[code|numxvalue]", where the value goes through GlobalFunction.formatValue.
     * "(remark)" is appended only when remark is non-empty.
     */
    public String toString() {
        if (GlobalFunction.isNotEmpty(this.remark)) {
            return "[" + this.shop_code + "|" + this.shop_num + "x" + GlobalFunction.formatValue(this.shop_value) + "](" + this.remark + ")";
        }
        return "[" + this.shop_code + "|" + this.shop_num + "x" + GlobalFunction.formatValue(this.shop_value) + "]";
    }

    /**
     * Fuller form that adds name, details, icon and remark, but leaves out shop_status and
     * shop_libnum.
     */
    public String toAllString() {
        return "[" + this.shop_code + "," + this.shop_name + "," + this.shop_num + "x" + GlobalFunction.formatValue(this.shop_value) + "," + this.shop_details + "," + this.shop_icon + "," + this.remark + "]";
    }
}
