/*
 * Maps rows of the everyday table to objects. The static lookups return the first row SqlHelper
 * reads, or null, and jsonToObject turns a server reply into new, unsaved instances. getVersion
 * and updateVersion read and write this table's version string, kept in a VersionModel row whose
 * tb_name is "everyday". The two methods share that row only through the database, so any
 * comparison of local and server versions is up to the caller.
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

public class EverydayModel extends Model {

    /**
     * Serves as dbName for each instance and as the tb_name key of this table's version row.
     */
    private static final String TBNAME = "everyday";

    public int everyday_type;
    public String everyday_address;
    public String everyday_image;
    public String everyday_text;
    public String everyday_title;
    public String remark;

    public EverydayModel() {
        this.dbName = TBNAME;
    }

    /**
     * Matches on the primary key _id. Returns the first row read, or null when none matched.
     */
    public static EverydayModel getContact(int _id2) {

        List<EverydayModel> list = SqlHelper.readFromDb(EverydayModel.class,
                "_id=?", new String[]{String.valueOf(_id2)}, null, null);

        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Filters on everyday_type. When several rows share a type, only the first one read is
     * returned.
     */
    public static EverydayModel getCoupon(int aboutType) {
        List<EverydayModel> list = SqlHelper.readFromDb(EverydayModel.class,
                "everyday_type=?", new String[]{String.valueOf(aboutType)},
                null, null);
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Reads with no filter and keeps the first row. Returns null for a null or empty result.
     */
    public static EverydayModel getEveryday() {
        List<EverydayModel> list = SqlHelper.readFromDb(EverydayModel.class);
        EverydayModel contentModel = null;
        if (null != list && list.size() > 0) {
            contentModel = list.get(0);

        }
        return contentModel;
    }

    /**
     * Returns "0" when no version row exists yet, so a fresh database reports "0".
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
     * The reply must be a top-level JSON object with a results array. A top-level array fails the
     * cast with ClassCastException. Any missing key throws JSONException, so a partial list is
     * never returned.
     */
    public static List jsonToObject(String json) throws JSONException {
        List<EverydayModel> result = new ArrayList<EverydayModel>();
        EverydayModel temp;

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        JSONArray jsonArray = object.getJSONArray("results");
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            temp = new EverydayModel();

            // Only this model's parser copies _id from the reply. The others leave it at -1.
            temp._id = jsonObject.getInt("_id");
            temp.everyday_type = jsonObject.getInt("everyday_type");
            temp.everyday_address = jsonObject.getString("everyday_address");
            temp.everyday_image = jsonObject.getString("everyday_image");
            temp.everyday_text = jsonObject.getString("everyday_text");
            temp.everyday_title = jsonObject.getString("everyday_title");
            temp.remark = jsonObject.getString("remark");
            result.add(temp);
        }
        return result;
    }

    /**
     * Does nothing unless AppUtils.isValidText accepts the text. Otherwise it updates the existing
     * version row, or inserts one when VersionModel.getVersionbyName finds none.
     */
    public static void updateVersion(String version) {
        if (AppUtils.isValidText(version)) {
            VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
            if (vModel != null) {
                vModel.version = version;
                try {
                    SqlHelper.updateDb(vModel);
                } catch (Exception e) {
                    // Exceptions are only printed, so the caller cannot tell that the version was
                    // not stored.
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
     * Copies each field, _id included, into a new instance. Sharing the String references is
     * harmless because Strings are immutable.
     */
    @Override
    public EverydayModel clone() {
        EverydayModel nModel = new EverydayModel();
        nModel._id = _id;

        nModel.everyday_type = everyday_type;
        nModel.everyday_title = everyday_title;
        nModel.everyday_text = everyday_text;
        nModel.everyday_image = everyday_image;
        nModel.everyday_address = everyday_address;
        nModel.remark = remark;

        return nModel;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
