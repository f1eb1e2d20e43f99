/*
 * Holds the user's app settings, read through UserHelper rather than SqlHelper. getUserSetting
 * returns the first stored row, and jsonToObject builds unsaved instances from a server reply.
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.config.AppConfig;

public class UserSettingModel extends Model
{
	private static final String TBNAME = "user_setting";

	public int account_id;
	public int auth;// 权限
	public int value_type;
	public String app_name;// APP 名称
	public String product_type;// 业务产品类别
	public String remark;// 业务分类备注

	public UserSettingModel()
	{
		super();
		dbName = TBNAME;
	}

	/**
	 * 1.读取用户设置
	 */
	public static UserSettingModel getUserSetting()
	{
		// There is no filter, so whichever row UserHelper returns first is treated as the setting;
		// null comes back when the table is empty.
		List listType = UserHelper.readFromDb(UserSettingModel.class);
		if (listType.size() > 0)
		{
			return (UserSettingModel) listType.get(0);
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
			final UserSettingModel model = new UserSettingModel();
			model.account_id = jsonObject.getInt("account_id");
			model.value_type = jsonObject.getInt("value_type");
			model.app_name = jsonObject.getString("app_name");
			model.product_type = jsonObject.getString("product_type");
			model.remark = jsonObject.getString("remark");
			// auth is not in the reply; each parsed entry takes the value of
			// AppConfig.lastPosition at the moment of parsing.
			model.auth = AppConfig.lastPosition;
			listType.add(model);
		}
		return listType;
	}

	@Override
	public String toString()
	{
		// Adds none of this class's fields to the superclass text.
		return super.toString();
	}

	@Override
	public UserSettingModel clone()
	{
		UserSettingModel copy = new UserSettingModel();
		copy._id = this._id;
		copy.account_id = this.account_id;
		copy.auth = this.auth;
		copy.value_type = this.value_type;
		copy.app_name = this.app_name;
		copy.product_type = this.product_type;
		copy.remark = this.remark;
		return copy;
	}
}
