/*
 * Holds value rows in the "user_value" table, all read through UserHelper. Lookups return the
 * first matching row or null, by code_id or by _id, and getVersion reads this table's VersionModel
 * row from the same helper.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.UserHelper;

import java.util.List;

public class UserValueModel extends Model {
	private final static String TBNAME = "user_value";
	public int code_id;
	public double money;
	public int count;
	public String code_type;
	public String remark;

	public UserValueModel() {
		dbName = TBNAME;
	}

	@Override
	public UserValueModel clone() {
		UserValueModel value = new UserValueModel();
		value._id = this._id;
		value.code_id = this.code_id;
		value.money = this.money;
		value.count = this.count;
		value.code_type = this.code_type;
		value.remark = this.remark;
		return value;
	}

	/**
	 * Returns the version stored for "user_value", or "0" when the list is null, empty, or its
	 * first element is null.
	 */
	public static String getVersion() {
		List<?> valueList = UserHelper.readFromDb(VersionModel.class,
				"tb_name=?", new String[] { TBNAME }, null, null);
		if (valueList != null && valueList.size() > 0) {
			VersionModel vM = (VersionModel) valueList.get(0);
			if (vM != null) {
				return vM.version;
			} else
				return "0";
		} else
			return "0";
	}

	/**
	 * The text and int overloads produce the same query argument; with the text form a null codeid
	 * becomes the string "null".
	 */
	public static UserValueModel getValuebyCodeid(String codeid) {
		List<?> valueList = UserHelper.readFromDb(UserValueModel.class,
				"code_id=?", new String[] { "" + codeid }, null, null);
		if (valueList != null && valueList.size() > 0) {
			UserValueModel b = (UserValueModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	public static UserValueModel getValuebyCodeid(int codeid) {
		List<?> valueList = UserHelper.readFromDb(UserValueModel.class,
				"code_id=?", new String[] { "" + codeid }, null, null);
		if (valueList != null && valueList.size() > 0) {
			UserValueModel b = (UserValueModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	/**
	 * Matches on _id rather than code_id, returning the first hit or null.
	 */
	public static UserValueModel getValue(int id) {
		List<?> valueList = UserHelper.readFromDb(UserValueModel.class,
				"_id=?", new String[] { "" + id }, null, null);
		if (valueList != null && valueList.size() > 0) {
			UserValueModel b = (UserValueModel) valueList.get(0);
			return b;
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
