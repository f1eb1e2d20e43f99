/*
 * Address row model stored in the "address" table. Its static helpers query that table through
 * SqlHelper by status, name, position or _id, and jsonToObject builds instances from a JSON
 * response. The single-row lookups return the first matching row or null, the list helper returns
 * null instead of an empty list, and the position helper only reports whether a row exists.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddressModel extends Model {
	/** 状态*****/
	public int status;
    public int position;
    /** 姓名*****/
	public String name;
	/** 地址*****/
	public String address;
	/** 手机*****/
	public String phone;
	/***备注******/
	public String remark;
	public AddressModel() {
        // dbName selects the table that the helpers read and write for this class.
        dbName = "address";
    }

    /**
     * Copies every declared field plus _id; a field added to the class must also be copied here,
     * or the copy keeps the default value.
     */
    @Override
    public AddressModel clone() {
        AddressModel address = new AddressModel();
        address._id = this._id;
        address.status = this.status;
        address.position = this.position;
        address.name = this.name;
        address.address = this.address;
        address.phone = this.phone;
        address.remark = this.remark;
        return address;
    }

    /**
     * Returns null rather than an empty list when no row has the status, so callers must check for
     * null before iterating. The list is a raw List.
     */
    public static List getAddressListbyStatus(int status){
       List<AddressModel> valueList= SqlHelper.readFromDb(AddressModel.class,"status=?", new String[]{String.valueOf(status)},null,null);
        if(valueList.size()<=0){
            valueList=null;
        }
        return valueList;
    }
    /**
     * When several rows share a status, only the first row the helper returns is used.
     */
    public static AddressModel getAddressbyStatus(int status){
        AddressModel addrM=null;
        List<AddressModel> valueList= SqlHelper.readFromDb(AddressModel.class,"status=?", new String[]{String.valueOf(status)},null,null);
        if(valueList.size()>0){
            addrM=valueList.get(0);
        }
        return  addrM;
    }
    public static AddressModel getAddressbyName(String name){
        AddressModel addrM=null;
        List<AddressModel> valueList= SqlHelper.readFromDb(AddressModel.class,"name=?", new String[]{name}, null,null);
        if(valueList.size()>0){
            addrM=valueList.get(0);
        }
        return  addrM;
    }
    /**
     * Returns true when at least one row has this position; the matching rows themselves are
     * discarded.
     */
    public static boolean getAddressbyPosition(int position){
        boolean exited=false;
        List<AddressModel> valueList= SqlHelper.readFromDb(AddressModel.class,"position=?", new String[]{String.valueOf(position)}, null,null);
        if(valueList.size()>0){
            exited=true;
        }
        return  exited;
    }
    public static  AddressModel getAddress(int id){
        AddressModel addrM=null;
        List<AddressModel> valueList= SqlHelper.readFromDb(AddressModel.class,"_id=?", new String[]{String.valueOf(id)}, null,null);
         if(valueList.size()>0){
            addrM=valueList.get(0);
        }
        return addrM;
    }
    /**
     * Expects a top-level object with a "results" array whose keys carry an a_ prefix, except
     * remark. A missing key makes getString or getInt throw JSONException, and a top-level array
     * fails the cast to JSONObject. _id is not read. Example:
     * {"results":[{"a_name":"A","a_position":2,"a_status":1,"a_address":"X","a_phone":"1","remark":""}]}
     * gives one model with position 2 and status 1.
     */
    public static List<AddressModel> jsonToObject(String json) throws JSONException {
        List<AddressModel> values = new ArrayList<AddressModel>();

        JSONTokener jsonParser = new JSONTokener(json);

        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = pairDataEntry.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data=brandArray.getJSONObject(i);
            AddressModel value=new AddressModel();
            value.name = data.getString("a_name");
            value.position = data.getInt("a_position");
            value.status = data.getInt("a_status");
            value.address = data.getString("a_address");
            value.phone = data.getString("a_phone");
            value.remark = data.getString("remark");
            values.add(value);
        }
        return values;
    }

    @Override
    public String toString() {
        return super.toString()+"["+name+","+address+","+phone+","+remark+"]";
    }
}
