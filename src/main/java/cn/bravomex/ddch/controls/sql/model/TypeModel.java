/*
 * Maps rows of the type table to objects. Readers return visible rows ordered by position, the
 * first visible row of a given type, or any row by local _id. jsonToObject stores the server's
 * "_id" in type, so lookups by type use server ids. The version string for this table is kept in
 * the shared VersionModel table and managed by getVersion and updateVersion.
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

public class TypeModel extends Model {
    /**
     * Shared by dbName and the version-table key tb_name.
     */
    private static final String TBNAME = "type";
    public String icon;
    public int position;
    public String remark;
    public String title;
    public int type;
    public int visible;

    public TypeModel() {
        this.dbName = TBNAME;
    }

    /**
     * Copies _id too, so the clone refers to the same stored row.
     */
    public TypeModel clone() {
        TypeModel address = new TypeModel();
        address._id = this._id;
        address.type = this.type;
        address.position = this.position;
        address.icon = this.icon;
        address.title = this.title;
        address.remark = this.remark;
        address.visible = this.visible;
        return address;
    }

    /**
     * Returns "0" when no version has been stored for this table.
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

    public static List<String> getTypeNameList() {
        List<String> list = new ArrayList();
        List temp = getType();
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
            }
        }
        return list;
    }

    /**
     * Visible rows only, ordered by position. Returns null rather than an empty list.
     */
    public static List getType() {
        List<?> sortList = SqlHelper.readFromDb(TypeModel.class, "visible=1", null, null, "position asc");
        if (sortList == null || sortList.size() <= 0) {
            sortList = null;
        }
        return sortList;
    }

    /**
     * Returns the first visible row with this type (server id), ordered by position, or null when
     * there is none.
     */
    public static TypeModel getSortbyType(int type_id) {
        List<?> sortList = SqlHelper.readFromDb(TypeModel.class, "type=? and visible=1", new String[]{String.valueOf(type_id)}, null, "position asc");
        return (sortList == null || sortList.size() <= 0) ? null : (TypeModel) sortList.get(0);
    }

    /**
     * Looks up by local _id with no visible filter, so hidden types are returned too.
     */
    public static TypeModel getType(int id) {
        List<?> valueList = SqlHelper.readFromDb(TypeModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
        return (valueList != null && valueList.size() > 0) ? (TypeModel) valueList.get(0) : null;
    }

    /**
     * Upsert of the version row. Empty input does nothing, and update or insert exceptions are
     * printed and swallowed.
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
     * count is only logged. Each entry's "_id" becomes type, and "type_name" becomes title. Any
     * missing key or wrong type throws JSONException for the whole payload.
     */
    public static List<TypeModel> jsonToObject(String json) throws JSONException {
        List<TypeModel> values = new ArrayList();
        JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        int count = jsonObject.getInt("count");
        mLog.e(TBNAME, "total:" + count);
        JSONArray brandArray = jsonObject.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            TypeModel value = new TypeModel();
            value.type = data.getInt("_id");
            value.position = data.getInt("position");
            value.title = data.getString("type_name");
            value.icon = data.getString("icon");
            value.remark = data.getString("remark");
            value.visible = data.getInt("visible");
            values.add(value);
        }
        return values;
    }

    /**
     * Appends type, position, title, icon and remark to the base Model string.
     */
    public String toString() {
        return super.toString() + "[" + this.type + "," + this.position + "," + this.title + "," + this.icon + "," + this.remark + "]";
    }
}
