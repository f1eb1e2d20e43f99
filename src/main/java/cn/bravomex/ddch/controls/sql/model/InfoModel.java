/*
 * Parses a single JSON object, not a results list, into one InfoModel holding type fields and a
 * remark.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.sql.model.Model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InfoModel extends Model{
	public int type_id;
	public String type_info;
	public String type_name;
	public String type_html;
	public String remark;
	
	/**
	 * The top-level value must be an object carrying all five keys. Otherwise a ClassCastException
	 * or JSONException is thrown.
	 */
	public static InfoModel jsonToOrderInfo(String str) throws JSONException{
		InfoModel data = new InfoModel();
		JSONTokener jsonParser = new JSONTokener(str);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		data.type_id = pairDataEntry.getInt("type_id");
		data.type_name = pairDataEntry.getString("type_name");
		data.type_info = pairDataEntry.getString("type_info");
		data.type_html = pairDataEntry.getString("type_html");
		data.remark = pairDataEntry.getString("remark");
		return data;
	}
	
	
}
