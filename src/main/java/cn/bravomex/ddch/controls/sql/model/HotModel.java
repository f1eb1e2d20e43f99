/*
 * Stores "hot" category recommendations and queries them for display. jsonToObject fills instances
 * from a reply whose keys carry h_/hc_/ht_ prefixes. The list getters filter stored rows by
 * homepage flag, visibility, price or an age cutoff on update_time. An empty list result is turned
 * into null. The shared formatter, getNowDate and getDate produce update_time strings in one fixed
 * pattern, and getHotAnylist compares those strings directly in SQL.
 */
package cn.bravomex.ddch.controls.sql.model;

import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.utils.mLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 描述: 分类推荐
 */
public class HotModel extends Model{

	private static final String TBNAME = "hot";
	
	public HotModel(){
		this.dbName = TBNAME;
	}
	
	public int homepage;
	public int c_id;
	public String t_id;
	public int position;
	public String icon;
	public String des;
	public int sale_num;
	public int visible;
	public String remark;
	public double money;
	public double mlow;
	public String name;
	public int onclick_time;
	public int ower_type;
	public String update_time;
	public int lib_num;
	
	
	/**
	 * Copies all sixteen data fields plus _id. Any new field must be added here too.
	 */
	public HotModel clone(){
		HotModel hModel = new HotModel();
		hModel._id = _id;
		hModel.homepage = homepage;
		hModel.c_id = c_id;
		hModel.t_id = t_id;
		hModel.position = position;
		hModel.icon = icon;
		hModel.des = des;
		hModel.sale_num = sale_num;
		hModel.visible = visible;
		hModel.remark = remark;
		hModel.money = money;
		hModel.mlow = mlow;
		hModel.name= name;
		hModel.onclick_time= onclick_time;
		hModel.ower_type= ower_type;
		hModel.update_time = update_time;
		hModel.lib_num= lib_num;
		return hModel;
	}
	
	
	/**
	 * Shared by getNowDate and getDate. Its fixed-width, most-significant-first pattern makes text
	 * order match time order, which the update_time comparison in getHotAnylist relies on.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Returns "0" when no version row exists for "hot".
	 */
	public static String getVersion(){
		List<?> valueList = SqlHelper.readFromDb(VersionModel.class, "tb_name=?", new String[]{TBNAME}, null, null);
		if(valueList != null&& valueList.size() > 0){
			VersionModel vM = (VersionModel)valueList.get(0);
			if(vM != null){
				return vM.version;
			}
		}
		return "0";
	}
	
	/**
	 * Reads rows with homepage 1 in ascending position, passing "2" as the final argument. An
	 * empty result becomes null, so callers test only for null.
	 */
	public static List<?> getHotlist(){
		List<?> valueList = SqlHelper.readFromDb(HotModel.class, "homepage=?", new String[]{String.valueOf(1)}, null, "position asc","2");
		if(valueList == null||valueList.size() <= 0)
			valueList = null;
		return valueList;
	}
	
	public static String getNowDate(){
		Calendar cal = Calendar.getInstance();
		return format.format(cal.getTime());
	}
	
	/**
	 * Seven days before now at the same clock time. For example, on day 3 of a year, Calendar.add
	 * rolls back into the previous year's last days.
	 */
	private static String getDate(){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -7);
		return format.format(cal.getTime());
	}
	
	/**
	 * Picks visible rows whose update_time is null or earlier than the seven-day cutoff, oldest
	 * first. Their t_id must also contain "00", the sort id and ";". For example, sort_id 5 builds
	 * the pattern "%005;%", and sort_id 12 builds "%0012;%". An empty result becomes null.
	 */
	public static List<?> getHotAnylist(int sort_id){
		List<?> valueList = SqlHelper.readFromDb(HotModel.class, "(update_time is null or ?>update_time) and visible=1 and t_id like ? ", new String[]{getDate(),String.valueOf("%00"+sort_id+";%")}, null, "update_time asc","20");
		if(valueList == null||valueList.size() <= 0)
			valueList = null;
		return valueList;
	}
	
	/**
	 * Both overloads match c_id. This one binds the int as a decimal string; the String overload
	 * binds its text as given.
	 */
	public static HotModel gethot(int c_id) {
		List<?> valueList = SqlHelper.readFromDb(HotModel.class, "c_id=?", new String[]{String.valueOf(c_id)}, null, null);
		if(valueList != null&& valueList.size() > 0)
			return (HotModel)valueList.get(0);
		return null;
	}
	
	public static HotModel gethot(String c_id) {
		List<?> valueList = SqlHelper.readFromDb(HotModel.class, "c_id=?", new String[]{c_id}, null, null);
		if(valueList != null&& valueList.size() > 0)
			return (HotModel)valueList.get(0);
		return null;
	}
	
	/**
	 * Takes the first visible row priced above 1, with no ordering. The final argument is "2".
	 */
	public static HotModel getHotModel() {
		List<?> valueList = SqlHelper.readFromDb(HotModel.class, "visible=1 and money>1 ", null, null, null,"2");
		if(valueList != null&& valueList.size() > 0)
			return (HotModel)valueList.get(0);
		return null;
	}

	/**
	 * 更新版本号
	 * @param version
	 */
	public static void updateVersion(String version){
		// Blank versions are ignored. Otherwise the existing row is updated, or a new one is
		// inserted the first time. Failures are printed only.
		if(GlobalFunction.isNotEmpty(version)){
			VersionModel vModel = VersionModel.getVersionbyName(TBNAME);
			if(vModel != null){
				vModel.version = version;
				try {
					SqlHelper.updateDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				vModel = new VersionModel();
				vModel.tb_name = TBNAME;
				vModel.version = version;
				try {
					SqlHelper.insertToDb(vModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads "count" only for logging, but it must be present. The entry keys differ from the field
	 * names, for example hc_id fills c_id. money, mlow, name, onclick_time, update_time and
	 * lib_num stay at 0 or null, and _id stays -1. Because update_time is null, stored rows pass
	 * the age filter in getHotAnylist.
	 */
	public static List<HotModel> jsonToObject(String json) throws JSONException{
		List<HotModel> values = new ArrayList<HotModel>();
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
		int count = pairDataEntry.getInt("count");
		mLog.e(TBNAME,"total:"+count);
		JSONArray brandArray = pairDataEntry.getJSONArray("results");
		JSONObject data;
		for (int i = 0; i < brandArray.length(); i++) {
			data = brandArray.getJSONObject(i);
			
			HotModel value = new HotModel();
			value.homepage= data.getInt("h_homepage");
			value.c_id= data.getInt("hc_id");
			value.t_id = data.getString("ht_id");
			value.position= data.getInt("h_position");
			value.des= data.getString("h_des");
			value.icon = data.getString("h_icon");
			value.sale_num= data.getInt("h_sale_num");
			value.visible= data.getInt("visible");
			value.remark = data.getString("remark");
			value.ower_type= data.getInt("ower_type");
			values.add(value);
		}
		return values;
	}
	
	/**
	 * Appends c_id, position, des, icon and remark to the base text.
	 */
	@Override
	public String toString(){
		return super.toString()+"["+c_id+","+position+","+des+","+icon+","+remark+"]";
	}
}
