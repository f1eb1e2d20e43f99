/*
 * Maps rows of the order table and parses server replies into unsaved instances. Unlike the other
 * models, it keeps no version row. Keys in the reply carry an o prefix and partly use different
 * names from the fields.
 */
package cn.bravomex.ddch.sql.model;

import cn.bravomex.ddch.sql.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderModel extends Model {

    public int status;
    public String time;
    public String details;
    public String order_num;
    public String account_name;
    public String remark;
    public double money;

    public OrderModel() {
        // Sets dbName directly because the class has no TBNAME constant.
        dbName = "order";
    }

    /**
     * Concatenating with "" turns the int into the query argument, the same as String.valueOf.
     * Returns the first row or null.
     */
    public static OrderModel getOrder(int _id2) {

        List<OrderModel> list = SqlHelper.readFromDb(OrderModel.class, "_id=?", new String[]{_id2 + ""}, null, null);

        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Needs a top-level object with a results array. A missing key throws JSONException, and _id
     * is left at -1.
     */
    public static List jsonToObject(String json) throws JSONException {

        List<OrderModel> result = new ArrayList<OrderModel>();

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject object = (JSONObject) jsonParser.nextValue();

        JSONArray jsonArray = object.getJSONArray("results");

        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {

            JSONObject jsonObject = jsonArray.getJSONObject(i);

            OrderModel temp = new OrderModel();

            temp.status = jsonObject.getInt("o_status");
            temp.time = jsonObject.getString("o_time");
            // o_info fills details, o_number fills order_num and o_name fills account_name.
            temp.details = jsonObject.getString("o_info");
            // getDouble accepts integer values too, so 12 in the reply becomes 12.0.
            temp.money = jsonObject.getDouble("o_money");
            temp.order_num = jsonObject.getString("o_number");

            temp.account_name = jsonObject.getString("o_name");

            temp.remark = jsonObject.getString("remark");

            result.add(temp);
        }
        return result;
    }

    @Override
    public OrderModel clone() {
        OrderModel nModel = new OrderModel();
        nModel._id = _id;

        nModel.status = status;

        nModel.money = money;
        nModel.account_name = account_name;
        nModel.details = details;
        nModel.time = time;

        nModel.order_num = order_num;

        nModel.remark = remark;

        return nModel;
    }

    /**
     * Adds status, time, details and money after Model's form. With status 1 and money 9.5, the
     * result ends in "[order,-1][1,<time>,<details>,9.5]".
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("[").append(status).append(",").append(time).append(",").append(details).append(",").append(money).append("]");
        return sb.toString();

    }

}
