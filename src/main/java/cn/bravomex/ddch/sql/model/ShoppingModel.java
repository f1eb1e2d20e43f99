/*
 * Maps one cart entry to rows read through SqlHelper and to items of a server JSON reply. Each
 * static getter runs one equality query and returns the first match or null, except the status
 * query, which returns the whole list. jsonToObject builds unsaved instances from the "results"
 * array and leaves _id, shop_libnum and shop_status at zero. clone, toString and toAllString copy
 * or print the same fields.
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.config.AppUtils;

public class ShoppingModel extends Model
{
	public int shop_code;// id
	public int shop_num;// 数量
	public int shop_libnum;
	public int shop_status;// 状态
	public String shop_name;// 标题
	public double shop_value;// 价格
	public String shop_icon;// 图标
	public String shop_details;// 详情
	public String remark;// 备注

	public ShoppingModel()
	{
		super();
		// Each instance records its table name in the inherited dbName field when it is built, so
		// a copy made by clone gets it without copying it.
		dbName = "shops";
	}

	/**
	 * 获取购物车对象
	 */
	public static ShoppingModel getShopping(int id)
	{
		// Matches the local row _id, not shop_code; if several rows come back, only the first is
		// used.
		List list = SqlHelper.readFromDb(ShoppingModel.class, "_id=?", new String[] { id + "" }, null, null);
		if (list.size() > 0)
		{
			return (ShoppingModel) list.get(0);
		}
		return null;
	}

	/**
	 * 获取购物车对象
	 */
	public static ShoppingModel getShoppingbyCodeId(int code_id)
	{
		List list = SqlHelper.readFromDb(ShoppingModel.class, "shop_code" + "=?", new String[] { code_id + "" }, null, null);
		if (list.size() > 0)
		{
			return (ShoppingModel) list.get(0);
		}
		return null;
	}

	/**
	 * 获取购物车对象List
	 */
	public static List getShoppingbyStatus(int status)
	{
		// An empty result yields null instead of an empty list, so callers must check for null
		// before iterating.
		List list = SqlHelper.readFromDb(ShoppingModel.class, "shop_status" + "=?", new String[] { status + "" }, null, null);
		if (list.size() > 0)
		{
			return list;
		}
		return null;
	}

	/**
	 * json数据转化成对象
	 */
	public static List jsonToObject(String jsonStr) throws JSONException
	{
		List listType = new ArrayList();
		// The reply must be a JSON object: any other top-level value makes this cast throw
		// ClassCastException. A missing "results" key or a missing item field throws JSONException
		// and abandons the whole list.
		final JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
		final JSONArray arrays = json.getJSONArray("results");
		for (int i = 0; i < arrays.length(); i++)
		{
			final JSONObject jsonObject = arrays.getJSONObject(i);

			final ShoppingModel model = new ShoppingModel();
			model.shop_code = jsonObject.getInt("shop_code");
			model.shop_num = jsonObject.getInt("shop_num");
			model.shop_name = jsonObject.getString("shop_name");
			model.shop_value = jsonObject.getDouble("shop_value");
			model.shop_icon = jsonObject.getString("shop_icon");
			model.shop_details = jsonObject.getString("shop_details");
			model.remark = jsonObject.getString("remark");
			listType.add(model);
		}
		return listType;
	}

	@Override
	public String toString()
	{
		// An order's detail entry (OrderActivity.submitOrder), e.g. code 12, 3 items at 4.5 gives
		// "[12|3x4.50]".
		return "[" + shop_code + "|" + shop_num + "x" + AppUtils.formatDecimal(shop_value) + "]";
	}

	@Override
	public ShoppingModel clone()
	{
		ShoppingModel copy = new ShoppingModel();
		copy._id = this._id;
		copy.shop_code = this.shop_code;
		copy.shop_num = this.shop_num;
		copy.shop_libnum = this.shop_libnum;
		copy.shop_status = this.shop_status;
		copy.shop_name = this.shop_name;
		copy.shop_value = this.shop_value;
		copy.shop_icon = this.shop_icon;
		copy.shop_details = this.shop_details;
		copy.remark = this.remark;
		return copy;
	}

	public String toAllString()
	{
		// Unlike toString, this adds name, details, icon and remark; null strings print as "null".
		return "[" + shop_code + "," + shop_name + "," + shop_num + "x" + AppUtils.formatDecimal(shop_value) + "," + shop_details + "," + shop_icon + "," + remark + "]";
	}
}
