/*
 * Maps rows of the product_des table to objects and back. Static readers query SqlHelper by _id or
 * code_id, and jsonToObject turns a server payload into new instances that have no local _id yet.
 * getVersion and updateVersion keep this table's version string in the shared VersionModel table,
 * keyed by tb_name. A caller can compare the stored version with a newer one, load fresh rows with
 * jsonToObject, and then record the new version with updateVersion.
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

public class ProductDesModel extends Model {
    /**
     * Serves both as dbName and as the tb_name key in the version table, so the two lookups stay
     * tied to one string.
     */
    private static final String TBNAME = "product_des";
    public int code_id;
    public int count;
    public String des;
    public int position;
    public String remark;

    public ProductDesModel() {
        this.dbName = TBNAME;
    }

    /**
     * Copies every field including _id, so the copy points at the same stored row as the original.
     */
    public ProductDesModel clone() {
        ProductDesModel address = new ProductDesModel();
        address._id =this.  _id;
        address.code_id =this.  code_id;
        address.position =this.  position;
        address.count =this.  count;
        address.des =this.  des;
        address.remark =this.  remark;
        return address;
    }

    /**
     * Falls back to "0" when the version table has no row for product_des, so a first sync
     * compares any server version against "0".
     */
    public static String getVersion() {
        List<?> valueList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
        if (valueList.size() > 0) {
            VersionModel vM = (VersionModel) valueList.get(0);
            if (vM != null) {
                return vM.version;
            }
        }
        return "0";
    }

    public static ProductDesModel getProductDesbyid(int id) {
        List<?> valueList = SqlHelper.readFromDb(ProductDesModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
        return (valueList != null && valueList.size() > 0) ? (ProductDesModel) valueList.get(0) : null;
    }

    /**
     * Of all rows sharing the code_id, returns the one with the lowest position, or null when
     * there are none.
     */
    public static ProductDesModel getProductDes(int code_id) {
        List<?> valueList = SqlHelper.readFromDb(ProductDesModel.class, "code_id=?", new String[]{String.valueOf(code_id)}, null, "position asc");
        return (valueList != null && valueList.size() > 0) ? (ProductDesModel) valueList.get(0) : null;
    }

    /**
     * Returns null instead of an empty list, so callers must null-check before iterating.
     */
    public static List<?> getProductDesList(int code_id) {
        List<?> valueList = SqlHelper.readFromDb(ProductDesModel.class, "code_id=?", new String[]{String.valueOf(code_id)}, null, "position asc");
        if (valueList == null || valueList.size() <= 0) {
            valueList = null;
        }
        return valueList;
    }

    /**
     * An empty version is ignored. Otherwise an existing version row is updated, or a new one is
     * inserted. Database exceptions are printed and swallowed, so the caller cannot tell whether
     * the write happened.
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
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects an object holding "count" and a "results" array. The count is only logged, and the
     * size of the list comes from results. For example, {"count":5,"results":[a,b]} yields two
     * objects. Any missing key or wrong type throws JSONException and discards the whole batch.
     */
    public static List<ProductDesModel> jsonToObject(String json) throws JSONException {
        List<ProductDesModel> values = new ArrayList();
        JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        int count = jsonObject.getInt("count");
        mLog.e(TBNAME, "total:" + count);
        JSONArray brandArray = jsonObject.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            ProductDesModel value = new ProductDesModel();
            // Server keys carry a p_ prefix, except remark.
            value.code_id = data.getInt("p_code_id");
            value.position = data.getInt("p_position");
            value.count = data.getInt("p_count");
            value.des = data.getString("p_des");
            value.remark = data.getString("remark");
            values.add(value);
        }
        return values;
    }

    /**
     * Adds this table's fields to whatever Model.toString produces.
     */
    public String toString() {
        return super.toString() + "[" + this.code_id + "," + this.position + "," + this.count + "," + this.des + "," + this.remark + "]";
    }
}
