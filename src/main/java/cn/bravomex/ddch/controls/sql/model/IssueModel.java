/*
 * Holds "issue" notification rows. jsonToObject parses a reply's results array into instances, and
 * getIssue reads one stored row by _id through SqlHelper. getVersion and updateVersion keep this
 * table's version in a VersionModel row keyed by tb_name "issue".
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.global.GlobalFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述:通知消息
 * 
 */
public class IssueModel extends Model{
	private static final String TBNAME = "issue";
	public int auth;
	public int visible;
	public int position;
	public String title;
	public String info;
	public String area_code;
	public String update_time;
	public String remark;
	
	public IssueModel(){
		this.dbName = TBNAME;
	}
	
	/**
	 * Copies all eight data fields and _id into a fresh instance. New fields must be added here.
	 */
	public IssueModel clone(){
		IssueModel address = new IssueModel();
		address._id = _id;
		address.auth = auth;
		address.visible = visible;
		address.position= position;
		address.title = title;
		address.info = info;
		address.area_code= area_code;
		address.update_time= update_time;
		address.remark = remark;
		
		return address;
	}
	
	/**
	 * Returns "0" when no version row exists for "issue".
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
	 * Binds the id as a decimal string and returns the first match, or null.
	 */
	public static IssueModel getIssue(int id) {
		List<?> valueList = SqlHelper.readFromDb(IssueModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
		if(valueList != null&& valueList.size() > 0)
			return (IssueModel)valueList.get(0);
		return null;
	}
	
	/**
	 * 更新版本号
	 * @param version
	 */
	public static void updateVersion(String version){
		// Does nothing for a version that GlobalFunction.isNotEmpty rejects. Otherwise it updates
		// the existing row, or inserts one on first use. Exceptions are only printed.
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
	 * Needs a top-level object with a "results" array, and each entry needs all six keys.
	 * update_time and _id are not in the mapping, so they stay null and -1.
	 */
	public static List<IssueModel> jsonToObject(String json) throws JSONException{
		List<IssueModel> values = new ArrayList<IssueModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data;
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getJSONObject(i);
			
			IssueModel value = new IssueModel();
			value.auth= data.getInt("auth");
			value.visible= data.getInt("visible");
			value.position= data.getInt("position");
			value.title= data.getString("title");
			value.info= data.getString("info");
			value.area_code= data.getString("area_code");
			value.remark= data.getString("remark");
			
			values.add(value);
		}
		return values;
	}
	
	/**
	 * Adds no fields, so the output is just the base table name and _id.
	 */
	@Override
	public String toString(){
		return super.toString();
	}
}
