/*
 * Maps rows of the product_des table, grouped by code_id and ordered by position. Lookups return
 * either the lowest-position row or the whole sorted group. jsonToObject parses a server reply
 * with p-prefixed keys into unsaved instances. getVersion and updateVersion keep the table's
 * version string in the VersionModel row keyed "product_des".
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

public class ProductDesModel extends Model {

    /**
     * Used as dbName and as the version row's tb_name key.
     */
    private static final String TBNAME = "product_des";

    public int code_id;
    public int position;
    public int count;
    public String des;
    public String remark;

    public ProductDesModel() {
        this.dbName = TBNAME;
    }

    /**
     * Sorts the code_id group by position ascending and keeps the head. With rows at positions 3
     * and 1, the row at position 1 is returned, or null if none exists.
     */
    public static ProductDesModel getProductDes(int lth) {

        List<ProductDesModel> list = SqlHelper.readFromDb(ProductDesModel.class, "code_id=?", new String[]{String.valueOf(lth)}, null, "position asc");

        ProductDesModel model = null;
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Returns the whole group in position order. Returns null, not an empty list, when nothing
     * matches.
     */
    public static List getProductDesList(int id) {

        List<ProductDesModel> list = SqlHelper.readFromDb(ProductDesModel.class, "code_id=?", new String[]{String.valueOf(id)}, null, "position asc");

        if (list != null && list.size() > 0) {
            return list;
        }
        return null;
    }

    /**
     * Matches on the primary key _id rather than code_id.
     */
    public static ProductDesModel getProductDesbyid(int _id2) {
        List<ProductDesModel> list = SqlHelper.readFromDb(ProductDesModel.class, "_id=?", new String[]{String.valueOf(_id2)}, null, null);
        ProductDesModel model = null;
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Falls back to "0" when no version row exists.
     */
    public static String getVersion() {
        List<VersionModel> list = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
        if (list.size() > 0) {
            VersionModel versionModel = list.get(0);
            if (versionModel != null) {
                return versionModel.version;
            }
        }
        return "0";
    }

    /**
     * Reads count first, so a reply without it throws JSONException before results is parsed.
     */
    public static List jsonToObject(String json) throws JSONException {
        List<ProductDesModel> result = new ArrayList<ProductDesModel>();
        ProductDesModel temp = null;

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        // The logged total is informational only. The loop runs over the actual results length.
        LogUtils.logError(TBNAME, "total:" + object.getInt("count"));

        JSONArray jsonArray = object.getJSONArray("results");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            temp = new ProductDesModel();

            // p_code_id fills code_id, p_position fills position and p_count fills count. _id
            // stays -1.
            temp.code_id = jsonObject.getInt("p_code_id");
            temp.position = jsonObject.getInt("p_position");
            temp.count = jsonObject.getInt("p_count");
            temp.des = jsonObject.getString("p_des");
            temp.remark = jsonObject.getString("remark");

            result.add(temp);
        }
        return result;
    }

    /**
     * Runs only for text that AppUtils.isValidText accepts. It updates the existing version row or
     * inserts a new one, and prints any database exception without rethrowing it.
     */
    public static void updateVersion(String version) {
        if (AppUtils.isValidText(version)) {
            VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
            if (vModel != null) {
                vModel.version = version;
                try {
                    SqlHelper.updateDb(vModel);
                } catch (Exception e) {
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
     * Copies all fields, _id included, into a new instance.
     */
    @Override
    public ProductDesModel clone() {
        ProductDesModel nModel = new ProductDesModel();
        nModel._id = _id;

        nModel.code_id = code_id;
        nModel.position = position;
        nModel.count = count;
        nModel.des = des;
        nModel.remark = remark;

        return nModel;
    }

    /**
     * Appends code_id, position, count, des and remark after Model's "[product_des,_id]" form.
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("[").append(code_id).append(",").append(position).append(",").append(count).append(",").append(des).append(",").append(remark)
                .append("]");
        return sb.toString();
    }
}
