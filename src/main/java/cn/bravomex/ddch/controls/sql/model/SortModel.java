/*
 * Maps rows of the sort table to objects and offers several filtered, ordered views over them.
 * These views cover all visible rows, rows of one type, rows flagged for home and the rows with
 * the highest count. jsonToObject builds new instances from a server payload. The server's "_id"
 * goes into sort_id, not into the local _id, and the lookups by sort_id depend on that. The
 * version row for this table is read and written through the shared VersionModel table.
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

public class SortModel extends Model {
    /**
     * Shared by dbName and by the version-table key tb_name.
     */
    private static final String TBNAME = "sort";
    public int count;
    public String icon;
    public int ishome;
    public int position;
    public String remark;
    public int sort_id;
    public String title;
    public int type;
    public int visible;

    public SortModel() {
        this.dbName = TBNAME;
    }

    /**
     * Copies _id along with every other field, so the clone refers to the same stored row.
     */
    public SortModel clone() {
        SortModel address = new SortModel();
        address._id = this._id;
        address.type = this.type;
        address.count = this.count;
        address.sort_id = this.sort_id;
        address.position = this.position;
        address.icon = this.icon;
        address.title = this.title;
        address.remark = this.remark;
        address.ishome = this.ishome;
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

    /**
     * Only rows with visible=1, ordered by sort_id. Returns null when there are none.
     */
    public static List<?> getAllSort() {
        List<?> sortList = SqlHelper.readFromDb(SortModel.class, "visible=1 ", null, null, "sort_id asc");
        if (sortList == null || sortList.size() <= 0) {
            sortList = null;
        }
        return sortList;
    }

    /**
     * Visible rows of one type, ordered by position. Returns null when the type has no visible
     * rows.
     */
    public static List<?> getSortbyType(int type_id) {
        List<?> sortList = SqlHelper.readFromDb(SortModel.class, "type=? and visible=1", new String[]{String.valueOf(type_id)}, null, "position asc");
        if (sortList == null || sortList.size() <= 0) {
            sortList = null;
        }
        return sortList;
    }

    /**
     * Any row with ishome above 0 qualifies, with no visible check. Ascending ishome gives the
     * order, so smaller positive values come first.
     */
    public static List<?> getSortHome() {
        List<?> sortList = SqlHelper.readFromDb(SortModel.class, "ishome>?", new String[]{String.valueOf(0)}, null, "ishome asc");
        if (sortList == null || sortList.size() <= 0) {
            sortList = null;
        }
        return sortList;
    }

    /**
     * Takes no filter at all, orders by count from highest to lowest, and passes "8" to SqlHelper
     * as a further argument after the ordering. Returns null when the table is empty.
     */
    public static List<?> getSortClick() {
        List<?> sortList = SqlHelper.readFromDb(SortModel.class, null, null, null, "count desc", "8");
        if (sortList == null || sortList.size() <= 0) {
            sortList = null;
        }
        return sortList;
    }

    /**
     * Matches on sort_id, the server id, rather than the local _id, and also requires visible=1. A
     * hidden sort therefore returns null.
     */
    public static SortModel getSort(int id) {
        List<?> valueList = SqlHelper.readFromDb(SortModel.class, "sort_id=? and visible=1", new String[]{String.valueOf(id)}, null, null);
        return (valueList != null && valueList.size() > 0) ? (SortModel) valueList.get(0) : null;
    }

    /**
     * Upsert of the version row. Empty input is ignored, and exceptions are printed and not
     * rethrown.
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
     * count is logged only. Each result's "_id" fills sort_id, and "type_id" fills type. The count
     * field is not read from JSON and stays 0. Any missing key throws JSONException for the whole
     * batch.
     */
    public static List<SortModel> jsonToObject(String json) throws JSONException {
        List<SortModel> values = new ArrayList();
        JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
        int count = jsonObject.getInt("count");
        mLog.e(TBNAME, "total:" + count);
        JSONArray brandArray = jsonObject.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            SortModel value = new SortModel();
            value.sort_id = data.getInt("_id");
            value.type = data.getInt("type_id");
            value.position = data.getInt("position");
            value.title = data.getString("sort_name");
            value.icon = data.getString("icon");
            value.ishome = data.getInt("ishome");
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
