/*
 * Maps rows of the product table, keyed by code_id, to objects. Lookups go through SqlHelper by
 * _id or by code_id, and code_id can be given as an int or as a string. jsonToObject builds new
 * instances from a server "results" array. The version row for this table lives in the shared
 * VersionModel table under tb_name "product", and it is read by getVersion and written by
 * updateVersion.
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

public class ProductModel extends Model {
    /**
     * Used both as dbName and as the version-table key.
     */
    private static final String TBNAME = "product";
    public int code_id;
    public int count;
    public String name;
    public String remark;

    public ProductModel() {
        this.dbName = TBNAME;
    }

    /**
     * Copies _id too, so the clone refers to the same stored row.
     */
    public ProductModel clone() {
        ProductModel address = new ProductModel();
        address._id = this._id;
        address.count = this.count;
        address.code_id = this.code_id;
        address.name = this.name;
        address.remark = this.remark;
        return address;
    }

    /**
     * Returns "0" when no version row exists for this table yet.
     */
    public static String getVersion() {
        List<?> valueList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
        if (valueList != null && valueList.size() > 0) {
            VersionModel vM = (VersionModel) valueList.get(0);
            if (vM != null) {
                return vM.version;
            }
        }
        return "0";
    }

    /**
     * Looks the row up by local _id, despite the method name, and returns null when nothing
     * matches.
     */
    public static ProductModel getProductDes(int id) {
        List<?> valueList = SqlHelper.readFromDb(ProductModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
        return (valueList != null && valueList.size() > 0) ? (ProductModel) valueList.get(0) : null;
    }

    public static ProductModel getProductDesbyCodeid(int code_id) {
        List<?> valueList = SqlHelper.readFromDb(ProductModel.class, "code_id=?", new String[]{String.valueOf(code_id)}, null, null);
        return (valueList != null && valueList.size() > 0) ? (ProductModel) valueList.get(0) : null;
    }

    /**
     * The String overload passes code_id straight through as the query argument, with no int
     * conversion.
     */
    public static ProductModel getProductDesbyCodeid(String code_id) {
        List<?> valueList = SqlHelper.readFromDb(ProductModel.class, "code_id=?", new String[]{code_id}, null, null);
        return (valueList != null && valueList.size() > 0) ? (ProductModel) valueList.get(0) : null;
    }

    /**
     * Upsert of the version string. Empty input does nothing, and update or insert failures are
     * only printed.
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
     * Reads "count" only for logging. For each entry, c_id becomes code_id. The count field is
     * never read from JSON, so it stays 0 on every result. A missing key throws JSONException for
     * the whole payload.
     */
    public static List<ProductModel> jsonToObject(String json) throws JSONException {
        List<ProductModel> values = new ArrayList();
        JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        int count = jsonObject.getInt("count");
        mLog.e(TBNAME, "total:" + count);
        JSONArray brandArray = jsonObject.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            ProductModel value = new ProductModel();
            value.code_id = data.getInt("c_id");
            value.name = data.getString("p_name");
            value.remark = data.getString("remark");
            values.add(value);
        }
        return values;
    }

    /**
     * Appends code_id, name and remark to the base Model string.
     */
    public String toString() {
        return super.toString() + "[" + this.code_id + "," + this.name + "," + this.remark + "]";
    }
}
