/*
 * Maps rows of the issue table and parses server replies into unsaved instances. getVersion and
 * updateVersion keep the table's version string in the VersionModel row keyed "issue". The lookups
 * and version methods read or write the database through SqlHelper and VersionModel.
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

public class IssueModel extends Model {

    /**
     * Used as dbName and as the version row's tb_name key.
     */
    private static final String TBNAME = "issue";

    public int auth;
    public int visible;
    public int position;
    public String title;
    public String info;
    public String area_code;
    public String update_time;
    public String remark;

    public IssueModel() {
        this.dbName = TBNAME;
    }

    /**
     * Matches on _id. Returns the first row, or null for a null or empty result.
     */
    public static IssueModel getIssue(int id) {
        List<IssueModel> list = SqlHelper.readFromDb(IssueModel.class,
                "_id=?", new String[]{String.valueOf(id)}, null, null);
        IssueModel aModel = null;
        if (list != null && list.size() > 0) {
            aModel = list.get(0);
        }
        return aModel;
    }

    /**
     * Falls back to "0" when no version row exists for "issue".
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
     * Needs a top-level object holding a results array. A missing key in any element throws
     * JSONException, and no list is returned.
     */
    public static List jsonToObject(String json) throws JSONException {

        List<IssueModel> result = new ArrayList<IssueModel>();

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        JSONArray jsonArray = object.getJSONArray("results");

        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            IssueModel temp = new IssueModel();

            // update_time and _id are not read, so parsed instances keep null and -1.
            temp.auth = jsonObject.getInt("auth");
            temp.visible = jsonObject.getInt("visible");
            temp.position = jsonObject.getInt("position");
            temp.title = jsonObject.getString("title");
            temp.info = jsonObject.getString("info");
            temp.area_code = jsonObject.getString("area_code");
            temp.remark = jsonObject.getString("remark");

            result.add(temp);
        }

        return result;
    }

    /**
     * Ignores text that AppUtils.isValidText rejects. It then updates or inserts the version row
     * and prints any database exception instead of propagating it.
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
     * Field-by-field copy into a new instance, keeping the same _id.
     */
    @Override
    public IssueModel clone() {
        IssueModel nModel = new IssueModel();
        nModel._id = _id;

        nModel.auth = auth;
        nModel.visible = visible;
        nModel.position = position;
        nModel.title = title;
        nModel.info = info;
        nModel.area_code = area_code;

        nModel.update_time = update_time;

        nModel.remark = remark;

        return nModel;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
