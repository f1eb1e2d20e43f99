/*
 * Keeps rows read and deleted through UserHelper rather than SqlHelper, and offers counts over
 * them and removal of the oldest row. Nothing here parses JSON or tracks a version.
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.UserHelper;

import java.util.List;

/**
 * 用户喜好
 */
public class CountModel extends Model {
	private static final String TBNAME = "count";

	public int code_id;// 商品id

	public int sort_id;// 分类id
	public String update_time;
	public String type_id;

	public int visible;
	public String remark;

	public CountModel() {
		super();
		dbName = TBNAME;
	}

	/**
	 * Returns the number of rows in the table, or 0 when the read yields null or an empty list.
	 */
	public static int getCount() {
		List list = UserHelper.readFromDb(CountModel.class);
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	public static int getCountByType(int sid) {
		// Wraps the id as "00"+sid+";" and matches it anywhere in type_id. For example, sid=5
		// searches "%005;%" and sid=12 searches "%0012;%". It is a plain substring match, so
		// "005;" also matches inside "1005;".
		String type = "00" + sid + ";";
		String whereclause = "type_id like ? ";
		String[] whereargs = { "%" + type + "%" };

		List list = UserHelper.readFromDb(CountModel.class, whereclause,
				whereargs, null, null);
		if (list != null && list.size() > 0) {
			return list.size();
		}
		return 0;
	}

	public static boolean removefirst() {
		String whereclause = null;
		String[] whereargs = null;
		// Sorting by ascending _id puts the lowest id first, and that row is the one deleted.
		// Returns true only if the delete did not throw; returns false when the table is empty or
		// the delete failed.
		String orderby = "_id asc";

		List list = UserHelper.readFromDb(CountModel.class, whereclause,
				whereargs, null, orderby);
		if (list != null && list.size() > 0) {
			CountModel data = (CountModel) list.get(0);
			try {
				UserHelper.deleteFromDb(data);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public CountModel clone() {
		CountModel data = new CountModel();
		data._id = _id;
		data.visible = visible;
		data.code_id = code_id;
		data.sort_id = sort_id;
		data.type_id = type_id;
		data.update_time = update_time;
		data.remark = remark;

		return data;
	}
}
