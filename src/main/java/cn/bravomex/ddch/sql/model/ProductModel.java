/*
 * Maps rows of the product table, looked up by _id or by code_id. jsonToObject parses a server
 * reply into unsaved instances. getVersion and updateVersion keep the table's version string in
 * the VersionModel row keyed "product". The lookups return the first matching row or null.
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

public class ProductModel extends Model {

    /**
     * Serves as dbName and as the version row's tb_name key.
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
     * Matches on _id, not code_id. Returns the first row, or null for a null or empty result.
     */
    public static ProductModel getProductDes(int lth) {

        List<ProductModel> list = SqlHelper.readFromDb(ProductModel.class, "_id=?", new String[]{String.valueOf(lth)}, null, null);

        ProductModel model = null;
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Matches on code_id and keeps only the first row read.
     */
    public static ProductModel getProductDesbyCodeid(int id) {
        List<ProductModel> list = SqlHelper.readFromDb(ProductModel.class, "code_id=?", new String[]{String.valueOf(id)}, null, null);
        ProductModel model = null;
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Passes the text unchanged as the query argument, so "7" finds the same rows as the int
     * overload with 7.
     */
    public static ProductModel getProductDesbyCodeid(String _id) {
        List<ProductModel> list = SqlHelper.readFromDb(ProductModel.class, "code_id=?", new String[]{_id}, null, null);
        ProductModel model = null;
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Returns "0" when no version row exists for "product".
     */
    public static String getVersion() {
        List<VersionModel> list = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
        if (list != null && list.size() > 0) {
            VersionModel versionModel = list.get(0);
            if (versionModel != null) {
                return versionModel.version;
            }
        }
        return "0";
    }

    /**
     * Requires a count key before results is read. A missing key throws JSONException, and no list
     * is returned.
     */
    public static List jsonToObject(String json) throws JSONException {
        List<ProductModel> result = new ArrayList<ProductModel>();
        ProductModel temp = null;

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        // This count is the reply's total and is only logged. It is never stored in the count
        // field.
        LogUtils.logError(TBNAME, "total:" + object.getInt("count"));

        JSONArray jsonArray = object.getJSONArray("results");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            temp = new ProductModel();

            // The reply key c_id fills code_id, and p_name fills name. count and _id are not read,
            // so they stay 0 and -1.
            temp.code_id = jsonObject.getInt("c_id");
            temp.name = jsonObject.getString("p_name");
            temp.remark = jsonObject.getString("remark");

            result.add(temp);
        }
        return result;
    }

    /**
     * Does nothing when AppUtils.isValidText rejects the text. Otherwise it updates or inserts the
     * version row.
     */
    public static void updateVersion(String version) {
        if (AppUtils.isValidText(version)) {
            VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
            if (vModel != null) {
                vModel.version = version;
                try {
                    SqlHelper.updateDb(vModel);
                } catch (Exception e) {
                    // Exceptions are printed only, so a failed write leaves the old version
                    // without telling the caller.
                    e.printStackTrace();
                }
            } else {
                VersionModel v = new VersionModel();
                v.tb_name = TBNAME;
                v.version = version;
                try {
                    SqlHelper.insertToDb(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies every field, including count and _id, into a new instance.
     */
    @Override
    public ProductModel clone() {
        ProductModel nModel = new ProductModel();
        nModel._id = _id;

        nModel.count = count;
        nModel.code_id = code_id;
        nModel.name = name;
        nModel.remark = remark;

        return nModel;
    }

    /**
     * Appends code_id, name and remark after Model's form. For code_id 7, the result ends in
     * "[product,-1][7,<name>,<remark>]" for a parsed row.
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("[").append(code_id).append(",").append(name).append(",").append(remark)
                .append("]");
        return sb.toString();
    }
}
