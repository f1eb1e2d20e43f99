/*
 * Base for the table models: dbName names the table, and _id defaults to -1.
 */
package cn.bravomex.ddch.controls.sql.model;

public class Model{
	public String dbName;
	public int _id = -1;
	/**
	 * 描述:返回对象的字符串数据
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString() + "["+dbName+","+_id+"]";
	}
}
