/*
 * Count row model for the "count" table, read and deleted through UserHelper rather than
 * SqlHelper. Its static helpers count all rows, count the rows whose type_id contains a given type
 * code, and delete the row with the lowest _id.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.UserHelper;

import java.util.List;

public class CountModel extends Model{
	private static final String TBNAME="count";
	/**可见性***/
	public int visible;
	public int code_id;
	public int sort_id;
	/**类型id***/
	public String type_id;
	public String update_time;
	/***备注******/
	public String remark;   
	public CountModel() {
        dbName = TBNAME;
    }
    @Override
    public CountModel clone() {
        CountModel cModel = new CountModel();
        cModel._id = this._id;
        cModel.visible = this.visible;
        cModel.code_id = this.code_id;
        cModel.sort_id = this.sort_id;
        cModel.type_id = this.type_id;
        cModel.update_time = this.update_time;
        cModel.remark = this.remark;
        return cModel;
    }
	/**
	 * Reads every row just to count them; a null or empty result gives 0.
	 */
	public static int getCount(){
		int count =0;
		List<CountModel> valueList = UserHelper.readFromDb(
				CountModel.class);
		if (valueList != null && valueList.size()>0) {
			count=valueList.size();
		}
		return count;
	}
	/**
	 * Asks for rows in "_id asc" order and deletes element 0, the lowest _id. Returns true only
	 * when a row existed and deleteFromDb did not throw.
	 */
	public static boolean removefirst(){
		boolean result=false;
		List<CountModel> valueList = UserHelper.readFromDb(
				CountModel.class,null , null,
				null,"_id asc");
		if (valueList != null && valueList.size()>0) {
			CountModel cModel=valueList.get(0);
			try {
				UserHelper.deleteFromDb(cModel);
				result=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	/**
	 * Builds the LIKE pattern "%00" + type + ";%". Type 5 gives "%005;%", which matches any
	 * type_id containing "005;". Type 12 gives "%0012;%", so the leading "00" is added without
	 * padding.
	 */
	public static int getCountByType(int type){
		int count =0;
		List<CountModel> valueList = UserHelper.readFromDb(
				CountModel.class,"type_id like ? ", new String[] { "%00"+type+";%" },
				null,null);
		if (valueList != null && valueList.size()>0) {
			count=valueList.size();
		}
		return count;
	}

}
