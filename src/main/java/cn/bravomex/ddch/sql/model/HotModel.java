/*
 * Maps rows of the hot table, which the lookups filter by _id, c_id or homepage. jsonToObject
 * builds unsaved instances from a server reply whose keys mostly carry an h prefix. getVersion and
 * updateVersion keep this table's version string in the VersionModel row keyed "hot". Several
 * fields here are filled only from database rows, because the JSON parser never sets them.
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

public class HotModel extends Model {

    /**
     * Serves as dbName and as the tb_name key of the version row.
     */
    private static final String TBNAME = "hot";

    public int homepage;
    public int c_id;


    public String t_id;

    public int position;
    public String des;
    public String icon;
    public int sale_num;
    public int visible;
    public String remark;

    /**
     * update_time, name, money, mlow, onclick_time, lib_num and ower_type are not read by
     * jsonToObject. Parsed instances keep null, 0 or 0.0 in them.
     */
    public String update_time;
    public String name;
    public double money;
    public double mlow;
    public int onclick_time;
    public int lib_num;
    public int ower_type;



    public HotModel() {
        this.dbName = TBNAME;

    }



    /**
     * Matches on _id, not on any address column. Returns the first row or null.
     */
    public static HotModel getAddress(int _id2) {
        List<HotModel> list = SqlHelper.readFromDb(HotModel.class, "_id=?",
                new String[]{String.valueOf(_id2)}, null, null);
        HotModel model = null;
        if (list != null && list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Selects rows with homepage equal to 1, sorted by position ascending, and passes "2" as a
     * further query argument. Returns null rather than an empty list when nothing matches.
     */
    public static List getHotlist() {
        List<HotModel> list = SqlHelper.readFromDb(HotModel.class,
                "homepage=?", new String[]{String.valueOf(1)}, null,
                "position asc", "2");
        if (list != null && list.size() > 0) {

            return list;
        }
        return null;
    }

    /**
     * Returns "0" when no version row exists.
     */
    public static String getVersion() {
        List<VersionModel> list = SqlHelper.readFromDb(VersionModel.class,
                "tb_name=?", new String[]{TBNAME}, null, null);
        if (list != null && list.size() > 0) {
            VersionModel versionModel = list.get(0);
            if (versionModel != null) {
                return versionModel.version;
            }
        }
        return "0";
    }


    /**
     * Looks up by category id c_id and keeps only the first match, or null.
     */
    public static HotModel gethot(int id) {
        List<HotModel> list = SqlHelper.readFromDb(HotModel.class,
                "c_id=?", new String[]{String.valueOf(id)},
                null, null);
        HotModel m = null;
        if (list != null && list.size() > 0) {
            m = list.get(0);
        }
        return m;
    }


    /**
     * String.valueOf on a String returns the same text, but a null id becomes the literal "null".
     * The query then compares c_id with "null".
     */
    public static HotModel gethot(String id) {
        List<HotModel> list = SqlHelper.readFromDb(HotModel.class,
                "c_id=?", new String[]{String.valueOf(id)},
                null, null);
        HotModel m = null;
        if (list != null && list.size() > 0) {
            m = list.get(0);
        }
        return m;
    }


    /**
     * Reads count before results, so a reply without count throws JSONException even when results
     * is present.
     */
    public static List jsonToObject(String json) throws JSONException {
        List<HotModel> result = new ArrayList<HotModel>();
        HotModel temp = null;

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        // The count is only passed to LogUtils.logError. The loop uses the actual results length.
        LogUtils.logError(TBNAME, "total:" + object.getInt("count"));

        JSONArray jsonArray = object.getJSONArray("results");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            temp = new HotModel();

            // Reply keys differ from field names. For example, h_homepage feeds homepage and hc_id
            // feeds c_id. _id is not read and stays -1.
            temp.homepage = jsonObject.getInt("h_homepage");
            temp.c_id = jsonObject.getInt("hc_id");
            temp.t_id = jsonObject.getString("ht_id");
            temp.position = jsonObject.getInt("h_position");
            temp.des = jsonObject.getString("h_des");
            temp.icon = jsonObject.getString("h_icon");
            temp.sale_num = jsonObject.getInt("h_sale_num");
            temp.visible = jsonObject.getInt("visible");
            temp.remark = jsonObject.getString("remark");
            result.add(temp);
        }
        return result;
    }

    /**
     * Runs only when AppUtils.isValidText accepts the text. It updates the existing version row or
     * inserts a new one, and it prints database exceptions without rethrowing them.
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
     * Copies all fields into a new instance, including those the JSON parser never fills.
     */
    @Override
    public HotModel clone() {
        HotModel nModel = new HotModel();
        nModel._id = _id;
        nModel.homepage = homepage;
        nModel.c_id = c_id;
        nModel.t_id = t_id;
        nModel.position = position;
        nModel.icon = icon;
        nModel.des = des;
        nModel.sale_num = sale_num;
        nModel.visible = visible;
        nModel.remark = remark;
        nModel.money = money;
        nModel.mlow = mlow;
        nModel.name = name;
        nModel.onclick_time = onclick_time;
        nModel.ower_type = ower_type;
        nModel.update_time = update_time;
        nModel.lib_num = lib_num;

        return nModel;
    }

    /**
     * Appends c_id, position, des, icon and remark after Model's form. For c_id 5 and position 2,
     * the result ends in "[hot,-1][5,2,...]" for a parsed row.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString())
                .append("[")
                .append(c_id)
                .append(",")
                .append(position)
                .append(",")
                .append(des)
                .append(",")
                .append(icon)
                .append(",")
                .append(remark)
                .append("]");
        return sb.toString();
    }
}
