/*
 * Converts shipping-address records between a JSON payload, rows read through SqlHelper, and
 * in-memory objects. jsonToObject builds one instance per element of a "results" array. Each
 * static getter runs a single equality query on one column and reduces the returned list to the
 * first row, the whole list, or a yes/no. Every instance, including those made by jsonToObject and
 * clone, is created with dbName "address".
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 收货地址
 */
public class AddressModel extends Model {

	public String name;// 姓名
	public int position;
	public int status; // 状态
	public String address;
	public String phone;
	public String remark;

	public AddressModel() {
		super();
		dbName = "address";
	}

	/**
	 * Expects a top-level object whose "results" array holds objects with the keys a_name,
	 * a_position, a_status, a_address, a_phone and remark. Any missing key or wrongly typed value
	 * throws JSONException, and no partial list is returned. _id is not set here because the
	 * payload carries none.
	 */
	public static List jsonToObject(String json) throws JSONException {
		List list = new ArrayList();

		JSONTokener jsonParser = new JSONTokener(json);
		// The cast throws ClassCastException if the text begins with an array or a scalar instead
		// of an object.
		JSONObject jsonIn = (JSONObject) jsonParser.nextValue();
		JSONArray array = jsonIn.getJSONArray("results");

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);

			AddressModel item = new AddressModel();
			item.name = object.getString("a_name");
			item.position = object.getInt("a_position");
			item.status = object.getInt("a_status");
			item.address = object.getString("a_address");
			item.phone = object.getString("a_phone");
			item.remark = object.getString("remark");

			list.add(item);
		}

		return list;
	}

	public static AddressModel getAddress(int id) {
		String whereclause = "_id=?";
		String[] whereargs = { String.valueOf(id) };

		List list = SqlHelper.readFromDb(AddressModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (AddressModel) list.get(0);
		}
		return null;
	}

	/**
	 * When nothing matches, the method returns null rather than an empty list, so callers must
	 * null-check before iterating.
	 */
	public static List getAddressListbyStatus(int status) {
		String whereclause = "status=?";
		String[] whereargs = { String.valueOf(status) };

		List list = SqlHelper.readFromDb(AddressModel.class, whereclause,
				whereargs, null, null);
		if (list.size() <= 0) {
			return null;
		} else {
			return list;
		}
	}

	public static AddressModel getAddressbyName(String name) {
		String whereclause = "name=?";
		String[] whereargs = { name };

		List list = SqlHelper.readFromDb(AddressModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (AddressModel) list.get(0);
		}
		return null;
	}

	/**
	 * Reports only whether at least one row has this position; the matching row itself is
	 * discarded.
	 */
	public static boolean getAddressbyPosition(int postion) {
		String whereclause = "position=?";
		String[] whereargs = { String.valueOf(postion) };

		List list = SqlHelper.readFromDb(AddressModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the same query as getAddressListbyStatus but returns only the first match, or null.
	 */
	public static AddressModel getAddressbyStatus(int status) {
		String whereclause = "status=?";
		String[] whereargs = { String.valueOf(status) };

		List list = SqlHelper.readFromDb(AddressModel.class, whereclause,
				whereargs, null, null);
		if (list.size() > 0) {
			return (AddressModel) list.get(0);
		}
		return null;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Produces the base string followed by [name,address,phone,remark]. Position and status
		// are left out, and null fields print as "null".
		builder.append(super.toString());
		builder.append("[");
		builder.append(name);
		builder.append(",");
		builder.append(address);
		builder.append(",");
		builder.append(phone);
		builder.append(",");
		builder.append(remark);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public AddressModel clone() {
		// Copies field by field and keeps _id; the String fields refer to the same objects as the
		// source.
		AddressModel data = new AddressModel();
		data._id = _id;
		data.status = status;
		data.position = position;
		data.name = name;
		data.address = address;
		data.phone = phone;
		data.remark = remark;

		return data;
	}
}
