/*
 * Maps a user record between the local "user" table and server JSON. getOrder loads one row by _id
 * through SqlHelper, while the two parsers build instances from a response object's "results"
 * array, one from its first entry only and one from every entry. clone and toString copy or print
 * the field values.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserModel extends Model {
	public int account_id;
	public int sex;
	public int age;
	public int type;
	public String name;
	public String phone;
	public String cell;
	public String qq;
	public String email;
	public String address;
	public String shop;
	public String remark;

	public UserModel() {
		dbName = "user";
	}

	@Override
	public UserModel clone() {
		// The copy gets dbName from the constructor, not from this object; every other field, _id
		// included, is assigned by hand, so a new field must be added here too.
		UserModel order = new UserModel();
		order._id = this._id;
		order.account_id = this.account_id;
		order.sex = this.sex;
		order.age = this.age;
		order.type = this.type;
		order.name = this.name;
		order.phone = this.phone;
		order.cell = this.cell;
		order.qq = this.qq;
		order.email = this.email;
		order.address = this.address;
		order.shop = this.shop;
		order.remark = this.remark;
		return order;
	}

	/**
	 * The id goes in as text for the "_id=?" query; the first match is returned, or null when none
	 * is found.
	 */
	public static UserModel getOrder(int id) {
		List<?> userList = SqlHelper.readFromDb(UserModel.class, "_id=?",
				new String[] { "" + id }, null, null);
		if (userList.size() > 0) {
			UserModel user = (UserModel) userList.get(0);
			return user;
		} else {
			return null;
		}
	}

	/**
	 * The top-level value must be an object; an empty "results" array or a missing key throws
	 * JSONException. _id is never read, so it keeps Model's default.
	 */
	public static UserModel jsonToObject_user(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray deviceArray = pairDataEntry.getJSONArray("results");
		UserModel user = null;
		// only the first result is used
		JSONObject data = deviceArray.getJSONObject(0);
		user = new UserModel();
		user.account_id = data.getInt("account_id");
		user.sex = data.getInt("sex");
		user.age = data.getInt("age");
		user.type = data.getInt("type");
		user.name = data.getString("name");
		user.phone = data.getString("phone");
		user.cell = data.getString("cell");
		user.qq = data.getString("qq");
		user.email = data.getString("email");
		user.shop = data.getString("shop");
		user.address = data.getString("address");
		user.remark = data.getString("remark");
		return user;
	}

	public static List<UserModel> jsonToObject(String json) throws JSONException {
		List<UserModel> users = new ArrayList<UserModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray deviceArray = pairDataEntry.getJSONArray("results");
		// Entries become users in array order; an empty array gives an empty list, and one entry
		// missing any of the twelve keys aborts the whole parse.
		for (int i = 0; i < deviceArray.length(); i++) {
			JSONObject data = deviceArray.getJSONObject(i);
			UserModel user = new UserModel();
			user.account_id = data.getInt("account_id");
			user.sex = data.getInt("sex");
			user.age = data.getInt("age");
			user.type = data.getInt("type");
			user.name = data.getString("name");
			user.phone = data.getString("phone");
			user.cell = data.getString("cell");
			user.qq = data.getString("qq");
			user.email = data.getString("email");
			user.shop = data.getString("shop");
			user.address = data.getString("address");
			user.remark = data.getString("remark");
			users.add(user);
		}
		return users;
	}

	@Override
	public String toString() {
		// Field order puts shop before address; null strings print as "null".
		return super.toString() + "[" + account_id + "," + sex + "," + age
				+ "," + type + "," + name + "," + phone + "," + cell + "," + qq
				+ "," + email + "," + shop + "," + address + "," + remark + "]";
	}

}
