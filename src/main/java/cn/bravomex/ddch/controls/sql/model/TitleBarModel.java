/*
 * Maps rows of the titlebar table to objects. getTitleBar reads a row by local _id. jsonToObject
 * builds new instances from a server "results" array. The version string for this table lives in
 * the shared VersionModel table under tb_name "titlebar", and it is read by getVersion and written
 * by updateVersion.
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

public class TitleBarModel extends Model {
    /**
     * Used as both dbName and the version-table key.
     */
    private static final String TBNAME = "titlebar";
    public int c_id;
    public String icon;
    public int position;
    public String remark;
    public String title;

    public TitleBarModel() {
        this.dbName = TBNAME;
    }

    /**
     * Copies _id as well, so the clone points to the same stored row.
     */
    public TitleBarModel clone() {
        TitleBarModel address = new TitleBarModel();
        address._id = this._id;
        address.c_id = this.c_id;
        address.position = this.position;
        address.icon = this.icon;
        address.title = this.title;
        address.remark = this.remark;
        return address;
    }

    /**
     * Returns "0" when no version row exists for this table.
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

    /**
     * Returns null when no row has this _id.
     */
    public static TitleBarModel getTitleBar(int id) {
        List<?> valueList = SqlHelper.readFromDb(TitleBarModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
        return valueList.size() > 0 ? (TitleBarModel) valueList.get(0) : null;
    }

    /**
     * Empty versions are ignored. Otherwise the existing row is updated or a new one inserted,
     * with failures only printed.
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
     * count is logged only. Server keys use a t_ prefix, and t_product_id is stored as c_id. A
     * missing key throws JSONException and no partial list is returned.
     */
    public static List<TitleBarModel> jsonToObject(String json) throws JSONException {
        List<TitleBarModel> values = new ArrayList();
        JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        int count = jsonObject.getInt("count");
        mLog.e(TBNAME, "total:" + count);
        JSONArray brandArray = jsonObject.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            TitleBarModel value = new TitleBarModel();
            value.c_id = data.getInt("t_product_id");
            value.position = data.getInt("t_position");
            value.title = data.getString("t_title");
            value.icon = data.getString("t_icon");
            value.remark = data.getString("remark");
            values.add(value);
        }
        return values;
    }

    /**
     * Appends c_id, position, title, icon and remark to the base Model string.
     */
    public String toString() {
        return super.toString() + "[" + this.c_id + "," + this.position + "," + this.title + "," + this.icon + "," + this.remark + "]";
    }
}
