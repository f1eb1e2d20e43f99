/*
 * Holds per-account settings stored in the "user_setting" table. getUserSetting reads through
 * UserHelper rather than SqlHelper and returns the first stored row, and jsonToObject turns a
 * server "results" array into new instances.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.UserHelper;
import cn.bravomex.ddch.global.Variable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserSettingModel extends Model {
	private final static String TBNAME = "user_setting";
	public int account_id;
	public int value_type;
	public int auth;
	public String app_name;
	public String product_type;
	public String remark;

	public UserSettingModel() {
		dbName = TBNAME;
	}

	@Override
	public UserSettingModel clone() {
		UserSettingModel address = new UserSettingModel();
		address._id = this._id;
		address.account_id = this.account_id;
		address.auth = this.auth;
		address.value_type = this.value_type;
		address.app_name = this.app_name;
		address.product_type = this.product_type;
		address.remark = this.remark;
		return address;
	}

	/**
	 * No filter is passed, so the result is whichever row the helper returns first, or null on an
	 * empty table.
	 */
	public static UserSettingModel getUserSetting() {
		List<?> valueList = UserHelper.readFromDb(UserSettingModel.class);
		if (valueList.size() > 0) {
			UserSettingModel u = (UserSettingModel) valueList.get(0);
			return u;
		} else {
			return null;
		}
	}

	public static List<UserSettingModel> jsonToObject(String json)
			throws JSONException {
		List<UserSettingModel> values = new ArrayList<UserSettingModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			UserSettingModel value = new UserSettingModel();

			value.account_id = data.getInt("account_id");
			value.value_type = data.getInt("value_type");
			value.app_name = data.getString("app_name");
			value.product_type = data.getString("product_type");
			value.remark = data.getString("remark");
			// auth does not come from the JSON: every parsed setting takes the current value of
			// Variable.clientInfo.authority, so clientInfo must be set before this runs.
			value.auth = Variable.clientInfo.authority;
			values.add(value);
		}
		return values;
	}

	@Override
	public String toString() {
		// Only the inherited text is returned; none of this class's fields appear.
		return super.toString();
	}
}
