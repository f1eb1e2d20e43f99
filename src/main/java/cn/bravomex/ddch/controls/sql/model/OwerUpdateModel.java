/*
 * Holds rows of the "ower" table, grouped by t_id and ordered by t_position. jsonToObject parses a
 * reply into instances, getContact and getOwerByType read stored rows through SqlHelper, and
 * getVersion/updateVersion track the table's version in a VersionModel row keyed by "ower".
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

public class OwerUpdateModel extends Model{
	private static final String TBNAME = "ower";
	public int t_id;
	public int t_position;
	public String icon;
	public String address;
	public String remark;
	
	public OwerUpdateModel(){
		this.dbName = TBNAME;
	}
	
	/**
	 * this.address is needed because the local copy is named address and shadows the field.
	 */
	public OwerUpdateModel clone(){
		OwerUpdateModel address = new OwerUpdateModel();
		address._id = _id;
		address.t_id = t_id;
		address.t_position = t_position;
		address.icon = icon;
		address.address = this.address;
		address.remark = remark;
		
		return address;
	}
	
	/**
	 * Returns "0" when no version row exists for "ower".
	 */
	public static String getVersion(){
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
		if(valueList.size() > 0){
			VersionModel vM = (VersionModel)valueList.get(0);
			if(vM != null){
				return vM.version;
			}
		}
		return "0";
	}
	
	/**
	 * Looks up by _id and returns the row or null.
	 */
	public static OwerUpdateModel getContact(int id){
		List<?> valueList = SqlHelper.readFromDb(OwerUpdateModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
		if(valueList.size() > 0)
			return(OwerUpdateModel)valueList.get(0);
		return null;
	}	
	
	/**
	 * Returns rows with the given t_id in ascending t_position. An empty result becomes null, so
	 * callers check only for null.
	 */
	public static List<?> getOwerByType(int type_id){
		List<?> valueList = SqlHelper.readFromDb(OwerUpdateModel.class, "t_id=?", new String[]{String.valueOf(type_id)}, null, "t_position asc");
		if(valueList.size() <= 0)
			valueList = null;
		return valueList;
	}
	
	/**
	 * 更新版本号
	 * @param version
	 */
	public static void updateVersion(String version){
		// Blank versions are skipped. Otherwise the existing row is updated or a new one inserted.
		// Errors are printed and swallowed.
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
	 * The reply key "position" fills t_position, and _id stays -1. Any missing key aborts the
	 * whole parse.
	 */
	public static List<OwerUpdateModel> jsonToObject(String json) throws JSONException{
		List<OwerUpdateModel> values = new ArrayList<OwerUpdateModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data;
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getJSONObject(i);
			
			OwerUpdateModel value = new OwerUpdateModel();
			value.t_id = data.getInt("t_id");
			value.t_position = data.getInt("position");
			value.icon = data.getString("icon");
			value.address= data.getString("address");
			value.remark = data.getString("remark");
			values.add(value);
		}
		return values;
	}
	
	/**
	 * Appends t_id, t_position, icon, address and remark to the base text.
	 */
	@Override
	public String toString(){
		return super.toString()+"["+t_id+","+t_position+","+icon+","+address+","+remark+"]";
	}
}
