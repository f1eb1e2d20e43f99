/*
 * Holds order records in the "order" table. jsonToObject maps a reply's o_-prefixed keys onto
 * fields, getOrder reads one stored row by _id, and clone copies an instance. Unlike its siblings,
 * it keeps no version row.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderModel extends Model{
	public int status;
	public String time;
	public String details;
	public double money;
	public String order_num;
	public String account_name;
	public String remark;
	
	public OrderModel(){
		this.dbName = "order";
	}
	
	public OrderModel clone(){
		OrderModel order = new OrderModel();
		order._id = _id;
		order.status = status;
		order.money = money;
		order.account_name = account_name;
		order.details= details;
		order.time = time;
		order.order_num = order_num;
		order.remark = remark;
		
		return order;
	}
	
	
	/**
	 * The id is concatenated into a decimal string and bound as the query argument. Returns the
	 * row or null.
	 */
	public static OrderModel getOrder(int _id) {
		List<?> orderList = SqlHelper.readFromDb(OrderModel.class, "_id=?", new String[]{""+_id},null, null);
		if(orderList.size() > 0)
			return (OrderModel)orderList.get(0);
		return null;
	}

	
	/**
	 * The key names differ from the fields: o_info fills details, o_number fills order_num and
	 * o_name fills account_name. o_money is read with getDouble, so an integer value also parses.
	 * _id stays -1.
	 */
	public static List<OrderModel> jsonToObject(String json) throws JSONException{
		List<OrderModel> orders = new ArrayList<OrderModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data;
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getJSONObject(i);
			
			OrderModel order = new OrderModel();
			
			order.status = data.getInt("o_status");
			order.time = data.getString("o_time");
			order.details = data.getString("o_info");
			order.money = data.getDouble("o_money");
			order.order_num = data.getString("o_number");
			order.account_name = data.getString("o_name");
			order.remark = data.getString("remark");
			
			orders.add(order);
		}
		return orders;
	}
	
	/**
	 * Appends status, time, details and money to the base text.
	 */
	@Override
	public String toString(){
		return super.toString() + "["+status+","+time+","+details+","+money+"]";
	}
}
