/*
 * Maps the "discover" table between server JSON and stored rows. jsonToObject builds unsaved
 * instances from a reply, and getDiscover reads stored rows back. getVersion and updateVersion
 * keep this table's version string in a VersionModel row whose tb_name is "discover". Row lookups
 * go through UserHelper, while the version row goes through SqlHelper.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.UserHelper;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.utils.mLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DiscoverModel extends Model{
	private static final String TBNAME = "discover";
	public int d_id;
	public String d_title;
	public String d_text;
	public String d_icon;
	public String d_address;
	public String remark;
	
	public DiscoverModel(){
		this.dbName = TBNAME;
	}
	
	/**
	 * Copies every field, _id included, into a new instance. A field added to the class must also
	 * be added here, or copies silently drop it.
	 */
	public DiscoverModel clone(){
		DiscoverModel address = new DiscoverModel();
		address._id = _id;
		address.d_id = d_id;
		address.d_title = d_title;
		address.d_text = d_text;
		address.d_icon = d_icon;
		address.d_address = d_address;
		address.remark = remark;
		
		return address;
	}
	
	/**
	 * Returns the stored version, or "0" when no VersionModel row has tb_name "discover".
	 */
	public static String getVersion(){
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
		if(valueList != null&& valueList.size() > 0){
			VersionModel vM = (VersionModel)valueList.get(0);
			if(vM != null){
				return vM.version;
			}
		}
		return "0";
	}
	
	/**
	 * Binds the address as a query argument and returns the first matching row, or null when none
	 * match.
	 */
	public static DiscoverModel getDiscover(String address) {//address内容
		List<?> valueList = UserHelper.readFromDb(DiscoverModel.class, "d_address=?", new String[]{address}, null, null);
		if(valueList != null&& valueList.size() > 0)
			return (DiscoverModel)valueList.get(0);
		return null;
	}
	
	public static DiscoverModel getDiscover(int id) {//发现_id
		List<?> valueList = UserHelper.readFromDb(DiscoverModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
		if(valueList != null&& valueList.size() > 0)
			return (DiscoverModel)valueList.get(0);
		return null;
	}
	
	/**
	 * 更新版本号
	 * @param version
	 */
	public static void updateVersion(String version){
		// Nothing is written when GlobalFunction.isNotEmpty rejects the version. Otherwise an
		// existing row is updated, or a new row is inserted the first time. A database error is
		// only printed, so the caller never learns of it.
		if(GlobalFunction.isNotEmpty(version)){
			VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
			if(vModel != null){
				vModel.version = version;
				try {
					SqlHelper.updateDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				vModel = new VersionModel();
				vModel.tb_name = TBNAME;
				vModel.version = version;
				try {
					SqlHelper.insertToDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The top level must be an object holding an integer "count" and a "results" array. The count
	 * is only logged, but getInt still throws when it is absent. Each entry needs all six keys, or
	 * the whole parse fails. _id stays -1.
	 */
	public static List<DiscoverModel> jsonToObject(String json) throws JSONException{
		List<DiscoverModel> values = new ArrayList<DiscoverModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		int count = pairDataEntry.getInt("count");
		mLog.e(TBNAME,"total:"+count);
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data;
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getJSONObject(i);
			DiscoverModel value = new DiscoverModel();
			value.d_id = data.getInt("id");
			value.d_title = data.getString("title");
			value.d_text = data.getString("text");
			value.d_icon = data.getString("icon");
			value.d_address = data.getString("address");
			value.remark = data.getString("remark");
			values.add(value);
		}
		return values;
	}
	
	/**
	 * Appends title, text and remark to the base table name and _id.
	 */
	@Override
	public String toString(){
		return super.toString()+"["+d_title+","+d_text+","+remark+"]";
	}
}
