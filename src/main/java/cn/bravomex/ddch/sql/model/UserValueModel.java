/*
 * Tracks, for each code, an accumulated amount of money and a use count, in a table read through
 * UserHelper. Lookups go by local _id or by code_id and return the first match or null. getVersion
 * reads this table's VersionModel row through the same helper and defaults to "0".
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.UserHelper;

import java.util.List;

public class UserValueModel extends Model
{
	private static final String TBNAME = "user_value";

	public int code_id;
	public double money;// 累计金额
	public int count;// 使用次数
	public String code_type;
	public String remark;// 备注

	public UserValueModel()
	{
		super();
		dbName = TBNAME;
	}

	/**
	 * 按ID读取
	 */
	public static UserValueModel getValue(int id)
	{
		List listType = UserHelper.readFromDb(UserValueModel.class, "_id=?", new String[] { id + "" }, null, null);
		if (listType != null && listType.size() > 0)
		{
			return (UserValueModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 按code_id读取
	 */
	public static UserValueModel getValuebyCodeid(int code_id)
	{
		// Only the first matching row is returned if several share the code_id.
		List listType = UserHelper.readFromDb(UserValueModel.class, "code_id=?", new String[] { code_id + "" }, null, null);
		if (listType != null && listType.size() > 0)
		{
			return (UserValueModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 按code_id读取
	 */
	public static UserValueModel getValuebyCodeid(String code_id)
	{
		// Runs the same query as the int overload; a null argument is sent as the text "null"
		// through string concatenation.
		List listType = UserHelper.readFromDb(UserValueModel.class, "code_id=?", new String[] { code_id + "" }, null, null);
		if (listType != null && listType.size() > 0)
		{
			return (UserValueModel) listType.get(0);
		}
		return null;
	}

	/**
	 * 读取user_value 版本
	 */
	public static String getVersion()
	{
		// Version rows for this table are read through UserHelper, unlike the other models here,
		// which use SqlHelper.
		List versionList = UserHelper.readFromDb(VersionModel.class, "tb_name=?", new String[] { TBNAME }, null, null);
		if (versionList != null && versionList.size() > 0)
		{
			VersionModel model = (VersionModel) versionList.get(0);
			if (model != null)
				return model.version;
		}
		return "0";
	}

	@Override
	public String toString()
	{
		return super.toString();
	}

	@Override
	public UserValueModel clone()
	{
		UserValueModel copy = new UserValueModel();
		copy._id = this._id;
		copy.code_id = this.code_id;
		copy.money = this.money;
		copy.count = this.count;
		copy.code_type = this.code_type;
		copy.remark = this.remark;
		return copy;
	}
}
