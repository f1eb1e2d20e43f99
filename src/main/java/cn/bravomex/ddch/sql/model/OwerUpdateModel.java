/*
 * Maps rows of the ower table, which getOwerByType returns grouped by t_id and sorted by
 * t_position. jsonToObject turns a server reply into unsaved instances. getVersion and
 * updateVersion keep the table's version string in the VersionModel row keyed "ower".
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

public class OwerUpdateModel extends Model {

    /**
     * Serves as dbName and as the version row's tb_name key.
     */
    private static final String TBNAME = "ower";

    public int t_id;
    public int t_position;
    public String icon;
    public String address;
    public String remark;

    public OwerUpdateModel() {
        this.dbName = TBNAME;
    }

    /**
     * Matches on _id. Returns the first row read, or null.
     */
    public static OwerUpdateModel getContact(int _id2) {

        List<OwerUpdateModel> list = SqlHelper.readFromDb(OwerUpdateModel.class,
                "_id=?", new String[]{String.valueOf(_id2)}, null, null);

        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns every row with the given t_id, ordered by t_position ascending. An empty result
     * gives null, not an empty list.
     */
    public static List getOwerByType(int id) {
        List<OwerUpdateModel> list = SqlHelper.readFromDb(OwerUpdateModel.class,
                "t_id=?", new String[]{String.valueOf(id)}, null,
                "t_position asc");
        if (list.size() > 0) {
            return list;
        }
        return null;
    }


    /**
     * Returns "0" when no version row exists for "ower".
     */
    public static String getVersion() {
        List<VersionModel> list = SqlHelper.readFromDb(VersionModel.class,
                "tb_name=?", new String[]{TBNAME}, null, null);
        if (list.size() > 0) {
            VersionModel versionModel = list.get(0);
            if (versionModel != null) {
                return versionModel.version;
            }
        }
        return "0";
    }

    /**
     * The reply must be a top-level object with a results array. A missing key throws
     * JSONException, and _id is not read, so it stays -1.
     */
    public static List jsonToObject(String json) throws JSONException {
        List<OwerUpdateModel> result = new ArrayList<OwerUpdateModel>();
        OwerUpdateModel temp = null;

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        JSONArray jsonArray = object.getJSONArray("results");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            temp = new OwerUpdateModel();

            temp.t_id = jsonObject.getInt("t_id");
            // The reply key is position, but the field is t_position. The column name in
            // getOwerByType's sort must match the field.
            temp.t_position = jsonObject.getInt("position");
            temp.icon = jsonObject.getString("icon");
            temp.address = jsonObject.getString("address");
            temp.remark = jsonObject.getString("remark");

            result.add(temp);
        }
        return result;
    }

    /**
     * Only acts when AppUtils.isValidText accepts the text. It updates the existing version row,
     * or inserts one when none is found.
     */
    public static void updateVersion(String version) {
        if (AppUtils.isValidText(version)) {
            VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
            if (vModel != null) {
                vModel.version = version;
                try {
                    SqlHelper.updateDb(vModel);
                } catch (Exception e) {
                    // Failures are printed and swallowed, so the stored version may stay unchanged
                    // without the caller knowing.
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
     * Copies every field, _id included, into a new instance.
     */
    @Override
    public OwerUpdateModel clone() {
        OwerUpdateModel nModel = new OwerUpdateModel();
        nModel._id = _id;

        nModel.t_id = t_id;
        nModel.t_position = t_position;
        nModel.icon = icon;
        nModel.address = address;

        nModel.remark = remark;

        return nModel;
    }

    /**
     * Appends t_id, t_position, icon, address and remark after Model's "[ower,_id]" form.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString())
                .append("[")
                .append(t_id)
                .append(",")
                .append(t_position)
                .append(",")
                .append(icon)
                .append(",")
                .append(address)
                .append(",")
                .append(remark)
                .append("]");
        return sb.toString();
    }

}
