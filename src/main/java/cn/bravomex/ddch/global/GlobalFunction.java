/*
 * Static helpers used across the app: blank checks that also treat the text "null" as empty,
 * number formatting, app version and device descriptions, mobile-number validation, timestamps,
 * throttled toasts and parsing of order strings. Most methods stand alone. getPhoneInfo and
 * getSystemInfo build on getVersion, and orderToString combines spliteString with HotModel
 * lookups. InfoText keeps the last toast text and its time in static fields between calls.
 */
package cn.bravomex.ddch.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.utils.ContextWrap;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GlobalFunction {
	/**
	 * Exact opposite of isEmpty: null, blank, and "null" with any surrounding spaces all count as
	 * empty.
	 */
	public static boolean isNotEmpty(String s) {
		return s != null
				&& ((!s.trim().equals("")) && (!s.trim().equals("null")));
	}
	public static boolean isEmpty(String s) {
		return s == null || (s.trim().equals(""))
				|| (s.trim().equals("null"));
	}
	/**
	 * Uses the default locale's number format with at most two fraction digits. For example,
	 * 1234.567 gives "1,234.57" in an English locale and 12.0 gives "12"; zero always gives "0".
	 */
	public static String formatValueInt(double val) {
		String s = "0";
		if (val == 0) {
			s = "0";
		}else{
			NumberFormat ddf1 = NumberFormat.getNumberInstance();
			ddf1.setMaximumFractionDigits( 2 );
			s =  ddf1.format( val );
		}
		return s;
	}
	public static String formatValueInt(float val) {
		String s = "0";
		if (val == 0) {
			s = "0";
		}else{
			NumberFormat ddf1 = NumberFormat.getNumberInstance();
			ddf1.setMaximumFractionDigits( 2 );
			s =  ddf1.format( val );
		}
		return s;
	}
	/**
	 * The pattern "#.0" always keeps one decimal and drops a leading zero. For example, 0.5 gives
	 * ".5" and 12 gives "12.0"; zero is handled separately and gives "0".
	 */
	public static String formatValue(double val) {
		String s = "0";
		if (val == 0) {
			s = "0";
		}else{
			DecimalFormat format = new DecimalFormat("#.0");
			s = format.format(val);
		}
		return s;
	}
	public static String formatValue(float val) {
		String s = "0";
		if (val == 0) {
			s = "0";
		}else{
			DecimalFormat format = new DecimalFormat("#.0");
			s = format.format(val);
		}
		return s;
	}
	/**
	 * 获取本应用的版本名，失败时返回空字符串
	 * 
	 * @return 版本名
	 */
	public static String getVersion() {
		String versionInfoString = "";
		try {
			Context con = ContextWrap.getApplicationContext();
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			versionInfoString = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionInfoString;
	}
	/**
	 * Falls back to 1 if the package info cannot be read.
	 */
	public static int getVersionCode() {
		int versionCode = 1;
		try {
			Context con = ContextWrap.getApplicationContext();
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Joins model, SDK level with release, and app version, for example "model|23,6.0|1.2". The
	 * version part is empty if getVersion failed.
	 */
	public static String getPhoneInfo() {
		String softwareVersionStr = getVersion();
		String modelString = Build.MODEL;
		String version = Build.VERSION.SDK_INT + ","
				+ Build.VERSION.RELEASE;
		String all = modelString + "|" + version + "|" + softwareVersionStr;
		return all;
	}
	/**
	 * Needs an Activity for its window manager; the resolution is the default display's size in
	 * pixels, shown as width x height.
	 */
	public static String getSystemInfo(Activity activity) {
		String softwareVersionStr = getVersion();
		String modelString = Build.MODEL;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sW = dm.widthPixels;
		int sH = dm.heightPixels;
		String version = Build.VERSION.SDK_INT + ","
				+ Build.VERSION.RELEASE;
		String all = "终端类型:\t" + modelString + "\r\n" + "终端系统:\t" + version
				+ "\r\n" + "屏幕分辨率:\t" + sW + "x" + sH + "\r\nAPP版本:\t"
				+ softwareVersionStr + "\r\n\t";
		return all;
	}
	/**
	 * Accepts exactly eleven digits starting with 13, 15, 17 or 18; for example, 15 followed by
	 * nine more digits matches, while any leading 12 or a twelfth digit does not.
	 */
	public static boolean isMobileNO(String mobiles) {
		if(mobiles == null){
			return false;
		}else{
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			System.out.println(m.matches() + "---");
			return m.matches();
		}
	}
	@SuppressLint("SimpleDateFormat") 
	public static String getCurDate(){
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);
		return t1;
	}
	private static long taketime = 0;
	private static String lastText = "";
	// 相同文字在 800 毫秒内只提示一次
	public static void InfoText(Context context, String text) {
		// The time is reset only when a toast is actually shown, so repeating the same text within
		// the 800 ms window never extends it.
		if(!lastText.equals(text)||(System.currentTimeMillis()-taketime)>=800){
			taketime = System.currentTimeMillis();
			lastText = text;
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	/**
	 * Any indexOrLast value other than "index" searches for the last occurrence. Any frontOrBack
	 * value other than "front" returns the text after the match, skipping only one character, so a
	 * longer pattern leaves its tail in the result. For example, ("a|b|c", "|", "last", "front")
	 * gives "a|b". It returns null if the pattern is absent.
	 */
	public static String spliteString(String srcStr, String pattern,String indexOrLast,String frontOrBack) {
		String result = null;
		int loc;
		if(indexOrLast.equalsIgnoreCase("index"))
			loc= srcStr.indexOf(pattern);
		else
			loc = srcStr.lastIndexOf(pattern);
		if(loc==-1)return null;
		if(frontOrBack.equalsIgnoreCase("front")){//前部分字符串
			if(loc!=-1)
				result = srcStr.substring(0, loc);
		}else{//后部分字符串
			if(loc!=-1)
				result = srcStr.substring(loc+1,srcStr.length());
		}
		return result;
	}
	/**
	 * Expects entries such as "x[12|3;" one after another. For "x[12|3;y[15|4;", the first pass
	 * takes id "12" and count "3" and appends the product name + " [3" + CRLF. The second pass
	 * handles id 15 the same way. After that the empty remainder has no "|", so the loop stops.
	 * Ids with no HotModel add nothing.
	 */
	public static String orderToString(String info){
		String index = GlobalFunction.spliteString(info,"|","index","front");
		String back = GlobalFunction.spliteString(info,"|","index","back");
		StringBuffer strBuf = new StringBuffer();
		while (index != null) {
			String c_id = GlobalFunction.spliteString(index, "[","index","back");
			HotModel h_mo = HotModel.gethot(c_id);
			if(h_mo!=null){
				String num = GlobalFunction.spliteString(back,";","index","front");
				strBuf.append(h_mo.name+" ["+num+"\r\n");
			}
			String s = GlobalFunction.spliteString(back,";","index","back");
			if(s!=null){
				index = GlobalFunction.spliteString(s,"|","index","front");
				back = GlobalFunction.spliteString(s,"|","index","back");
			}else{
				index=null;
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * Pads to two digits, so 7 gives "07" and 12 stays "12".
	 */
	public static String intToString(int number){
		String string = "";
		if(number<10)string ="0";
		return string+number;
	}
	/**
	 * The top-level value must be a JSON object, or the cast fails. A missing "update_time" key
	 * throws JSONException.
	 */
	public static String getVersionFromJson(String json) throws JSONException{
		JSONTokener jsonParser = new JSONTokener(json);
		// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
		JSONObject o2 = (JSONObject) jsonParser.nextValue();
		String version = o2.getString("update_time");
		return version;
	}
}
