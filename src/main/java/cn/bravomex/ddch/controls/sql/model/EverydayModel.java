/*
 * Holds the "everyday" recommendation rows. jsonToObject turns a server reply into instances, and
 * the static getters read stored rows through SqlHelper. getVersion and updateVersion track this
 * table's version string in a VersionModel row keyed by tb_name "everyday".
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
 * 
 * 描述: 推荐
 */
public class EverydayModel extends Model{
	
	private static final String TBNAME = "everyday";
	
	public EverydayModel(){
		this.dbName = TBNAME;
	}
	
	public int everyday_type;
	public String everyday_title;//标题
	public String everyday_text;//内容
	public String everyday_image;//图片
	public String everyday_address;//链接
	public String remark;//备注
	
	/**
	 * Field-by-field copy that includes _id. A new field must be added here, or copies lose it.
	 */
	public EverydayModel clone(){
		EverydayModel coupon= new EverydayModel();
		coupon._id= this._id;
		coupon.everyday_type= this.everyday_type;
		coupon.everyday_title= this.everyday_title;
		coupon.everyday_text= this.everyday_text;
		coupon.everyday_image= this.everyday_image;
		coupon.everyday_address= this.everyday_address;
		coupon.remark= this.remark;
		return coupon;
	}
	
	
	/**
	 * Gives "0" when no version row exists for "everyday", otherwise the first row's version.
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
	 * Returns the first row of the whole table, or null when it is empty. No order is given, so
	 * which row counts as first is left to the database.
	 */
	public static EverydayModel getEveryday() {
		List<?> valueList = SqlHelper.readFromDb(EverydayModel.class);
		if(valueList != null && valueList.size()>0){
			return (EverydayModel)valueList.get(0);
		}
		return null;
	}
	
	/**
	 * Matches on everyday_type, passing the int as a string argument, and returns the first hit or
	 * null.
	 */
	public static EverydayModel getCoupon(int everyday_type) {
		List<?> valueList = SqlHelper.readFromDb(EverydayModel.class, "everyday_type=?", new String[]{String.valueOf(everyday_type)}, null, null);
		if(valueList.size() > 0)
			return (EverydayModel)valueList.get(0);
		return null;
	}
	
	/**
	 * Looks up a stored row by _id and returns it or null.
	 */
	public static EverydayModel getContact(int id) {
		List<?> valueList = SqlHelper.readFromDb(EverydayModel.class, "_id=?", new String[]{String.valueOf(id)}, null, null);
		if(valueList.size() > 0)
			return (EverydayModel)valueList.get(0);
		return null;
	}
	
	/**
	 * 更新版本号
	 * @param version
	 */
	public static void updateVersion(String version){
		// Skips blank versions as judged by GlobalFunction.isNotEmpty. An existing row is updated;
		// otherwise a new row is inserted. Errors are printed and swallowed.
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
	 * Unlike the sibling parsers, this one fills _id from the reply's "_id" key and reads no
	 * "count". A non-object top level, or any missing key in an entry, ends the whole parse with
	 * an exception.
	 */
	public static List<EverydayModel> jsonToObject(String json) throws JSONException{
		List<EverydayModel> values = new ArrayList<EverydayModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data;
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getJSONObject(i);
			
			EverydayModel value = new EverydayModel();
			value._id = data.getInt("_id");
			value.everyday_type= data.getInt("everyday_type");
			value.everyday_address = data.getString("everyday_address");
			value.everyday_image = data.getString("everyday_image");
			value.everyday_text = data.getString("everyday_text");
			value.everyday_title = data.getString("everyday_title");
			value.remark = data.getString("remark");
			values.add(value);
		}
		return values;
	}

	/**
	 * Adds no fields of its own, so the output is only the base table name and _id.
	 */
	@Override
	public String toString(){
		return super.toString();
	}
}
