/*
 * Maps a user profile between a local table and the server's JSON reply. getOrder reads one row by
 * local _id. jsonToObject parses every entry of the reply's "results" array, while
 * jsonToObject_user parses only the first; both read the same twelve keys. clone copies those
 * fields plus _id, and toString appends them to the superclass text.
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserModel extends Model
{
	public int account_id;// 账户ID
	public int sex;// 性别
	public int age;// 年龄
	public int type;// 类型
	public String name;// 名称
	public String phone;// 电话
	public String cell;// 手机
	public String qq;// QQ
	public String email;// 邮箱
	public String shop;// 店铺
	public String address;// 地址
	public String remark;// 备注

	public UserModel()
	{
		super();
		dbName = "user";
	}

	/**
	 * 获取用户对象
	 */
	public static UserModel getOrder(int id)
	{
		// Returns the row whose local _id matches, or null when none does.
		List list = SqlHelper.readFromDb(UserModel.class, "_id=?", new String[] { id + "" }, null, null);
		if (list.size() > 0)
		{
			return (UserModel) list.get(0);
		}
		return null;
	}

	/**
	 * json数据转化成对象
	 */
	public static List jsonToObject(String jsonStr) throws JSONException
	{
		List listType = new ArrayList();
		final JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
		final JSONArray arrays = json.getJSONArray("results");
		for (int i = 0; i < arrays.length(); i++)
		{
			final JSONObject jsonObject = arrays.getJSONObject(i);
			final UserModel model = new UserModel();

			// Every key must be present: getInt or getString throws JSONException on any missing
			// key, and the whole list is discarded.
			model.account_id = jsonObject.getInt("account_id");
			model.sex = jsonObject.getInt("sex");
			model.age = jsonObject.getInt("age");
			model.type = jsonObject.getInt("type");

			model.name = jsonObject.getString("name");
			model.phone = jsonObject.getString("phone");
			model.cell = jsonObject.getString("cell");
			model.qq = jsonObject.getString("qq");
			model.email = jsonObject.getString("email");
			model.shop = jsonObject.getString("shop");
			model.address = jsonObject.getString("address");
			model.remark = jsonObject.getString("remark");
			listType.add(model);
		}
		return listType;
	}

	/**
	 * json数据转化成user对象
	 */
	public static UserModel jsonToObject_user(String jsonStr) throws JSONException
	{
		final JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
		final JSONArray arrays = json.getJSONArray("results");
		// Only the first element is read. An empty "results" array throws JSONException here
		// instead of returning null, and any further elements are ignored.
		final JSONObject jsonObject = arrays.getJSONObject(0);
		final UserModel model = new UserModel();

		model.account_id = jsonObject.getInt("account_id");
		model.sex = jsonObject.getInt("sex");
		model.age = jsonObject.getInt("age");
		model.type = jsonObject.getInt("type");

		model.name = jsonObject.getString("name");
		model.phone = jsonObject.getString("phone");
		model.cell = jsonObject.getString("cell");
		model.qq = jsonObject.getString("qq");
		model.email = jsonObject.getString("email");
		model.shop = jsonObject.getString("shop");
		model.address = jsonObject.getString("address");
		model.remark = jsonObject.getString("remark");
		return model;
	}

	@Override
	public String toString()
	{
		// Starts with the superclass text, then lists all twelve fields in declaration order,
		// separated by commas.
		return super.toString() + "[" + account_id + "," + sex + "," + age + "," + type + "," + name + "," + phone + "," + cell + "," + qq + "," + email + "," + shop + "," + address + "," + remark + "]";
	}

	@Override
	public UserModel clone()
	{
		UserModel copy = new UserModel();
		// Copies _id too, so the copy refers to the same stored row; dbName comes from the
		// constructor.
		copy._id = this._id;
		copy.account_id = this.account_id;
		copy.sex = this.sex;
		copy.age = this.age;
		copy.type = this.type;
		copy.name = this.name;
		copy.phone = this.phone;
		copy.cell = this.cell;
		copy.qq = this.qq;
		copy.email = this.email;
		copy.address = this.address;
		copy.shop = this.shop;
		copy.remark = this.remark;
		return copy;
	}
}
