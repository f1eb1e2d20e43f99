/*
 * Static helpers shared across the app. They cover number and date formatting, text and
 * phone-number checks, and delimiter-based substring cutting. They also build a device and version
 * description, show a rate-limited toast, and lazily create one shared KJHttp client and one
 * KJBitmap image loader. Version lookups read the package info through the application context
 * from ContextWrap, and their result feeds both the HTTP cookie and the device text.
 * substringByDelimiter is the parsing step that formatHotModels repeats in a loop. The toast
 * throttle and the two lazy instances keep static state with no locking.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.model.HotModel;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.http.HttpConfig;

	/**
	 * 应用程序公用类
	 * 应用集成KJFrameForAndroid框架，其中的KJHttp和KJBitmap
	 */
public class AppUtils {
	/**
	 * 默认toast的上次显示时间
	 */
	private static long lastToastTime = 0;
	/**
	 * 默认toast的上次显示的消息
	 */
	private static String lastToastMessage = "";

	/**
	 * 格式化double类型数字，返回字符串
	 */
	public static String formatNumber(double number) {
		// A zero input returns "0" at once and never reaches the formatter.
		String strValue = "0";
		if (number == 0) {
			return strValue;
		}
		// The formatter follows the default locale for grouping and the decimal mark, and it
		// rounds half-even. In an English locale, 1234.567 becomes "1,234.57" and 2.5 becomes
		// "2.5".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		strValue = nf.format(number);
		return strValue;
	}
	/**
	 * The float is widened to double before formatting, so 0.1f, stored as 0.10000000149, prints
	 * as "0.1".
	 */
	public static String formatNumber(float number) {
		String strValue = "0";
		if (number == 0) {
			return strValue;
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(2);
		strValue = nf.format(number);
		return strValue;
	}
	/**
	 * 将数字打印成字符传输，如果数字小于两位，补0
	 */
	public static String padTwoDigits(int s) {
		// Values below 10 get a leading "0", so 7 gives "07". Values of 10 or more pass through
		// unchanged, so 12 gives "12".
		return s < 10 ? "0" + s : String.valueOf(s);
	}
	/**
	 * 构造当前设备信息，如:手机型号,操作系统版本,分辨率
	 */
	public static String buildDeviceInfo(Activity activity) {
		// The version part is an empty string if the package lookup failed.
		String version = getVersionName();
		String deviceVersion = android.os.Build.MODEL;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		// Each line is a tab-separated label and value, and lines end with CRLF. The SDK level and
		// the release string are joined by a comma, for example "23,6.0".
		String content = "终端类型:\t" + deviceVersion + "\r\n终端系统:\t" + android.os.Build.VERSION.SDK_INT+ "," + android.os.Build.VERSION.RELEASE + "\r\n屏幕分辨率:\t" + width + "x" + height +"\r\nAPP版本:\t" +version + "\r\n	";
		return content;
	}
	
	/**
	 * 根据分割线,分割字符串
	 */
	public static String substringByDelimiter(String str, String delimiter, String method,String frontOrBack) {
		// Stays null when the delimiter is absent, and callers such as formatHotModels treat that
		// null as the end of input.
		String subStr = null;
		// The delimiter is assumed to be one character. The back part skips exactly one character,
		// so ("ab::cd", "::", "index", "back") gives ":cd".
		int delLength = 1;
		int startSubIndex;
		// Any method value other than "index", case-insensitive, searches for the last occurrence.
		if (method.equalsIgnoreCase("index")) {
			startSubIndex = str.indexOf(delimiter);
		} else {
			startSubIndex = str.lastIndexOf(delimiter);
		}
		if (startSubIndex != -1) {

			// Any value other than "front" takes the back part. ("a|b|c", "|", "index", "front")
			// gives "a", and ("a|b|c", "|", "last", "back") gives "c".
			if (frontOrBack.equalsIgnoreCase("front")) {
				// 截取分割符前面的字符串
				if (startSubIndex != -1) {
					subStr = str.substring(0, startSubIndex);
				}

			} else {
				// 截取分割符后面的字符串
				if (startSubIndex != -1) {
					// A delimiter in the last position yields "" rather than null.
					subStr = str.substring(startSubIndex + delLength,
							str.length());
				}
			}
		}
		return subStr;
	}
	
	/**
	 * 获得KJFrameForAndroid框架中的Http通信对象
	 */
	private static KJHttp httpClient;
	/**
	 * The first call builds the client, and later calls return that same instance. The settings
	 * below therefore take effect only on the first call.
	 */
	public static KJHttp getHttpClient(){
		if (httpClient==null) {
			HttpConfig config = new HttpConfig();
			config.cacheTime = 1;// 缓存时间
			// CACHEPATH is a static field, so it applies to every HttpConfig, not only this one.
			HttpConfig.CACHEPATH = "ddch/cache";
			// 把APP版本信息通过Cookie发送给服务器
			config.setCookieString(AppUtils.getVersionName());
			httpClient=new KJHttp(config);
		}
		return httpClient;
	}

	/**
	 * 获得KJFrameForAndroid框架中的imageLoader
	 */
	private static KJBitmap imageLoader;
	/**
	 * Built once on first call, like getHttpClient. The static BitmapConfig fields are set before
	 * the KJBitmap is constructed.
	 */
	public static KJBitmap getImageLoader(){
		if (imageLoader==null) {
			 BitmapConfig config = new BitmapConfig();
	        // 设置缓存图片路径
			 BitmapConfig.CACHEPATH = "ddch/image";
			// 设置文件名字前缀
			 BitmapConfig.CACHE_FILENAME_PREFIX = "ddch_";
		     imageLoader=new KJBitmap(config);
		}
		return imageLoader;
	}
	/**
	 * 弹出短消息
	 */
	public static void showToast(Context ctx, String msg) {
		// A toast is shown when the message differs from the last one or at least 800 ms have
		// passed. The same text at t=0 and t=500 shows once. At t=900 it shows again, and a
		// different text shows immediately.
		if (!lastToastMessage.equals(msg)|| (System.currentTimeMillis() - lastToastTime) >= 800) {
			lastToastTime = System.currentTimeMillis();
			lastToastMessage = msg;
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检查字符数据是否为空
	 */
	public static boolean isValidText(String str) {
		// Returns false for null, for empty or whitespace-only text, and for the exact literal
		// "null". The check is case-sensitive, so "NULL" passes.
		if (str == null || str.trim().equals("") || str.equals("null")) {
			return false;
		}
		return true;
	}
	/**
	 * 小数点后保留两位
	 */
	public static String formatDecimal(double value){
		if (value==0) {
			return "0";
		}else {
			// The "#.00" pattern always gives two fraction digits but no leading zero: 3 gives
			// "3.00" and 0.5 gives ".50". It rounds half-even.
			DecimalFormat format=new DecimalFormat("#.00");
			String str = format.format(value);
			return str;
		}
	}
	public static String formatDecimal(float value){
		if (value==0) {
			return "0";
		}else {
			DecimalFormat format=new DecimalFormat("#.00");
			String str = format.format(value);
			return str;
		}
	}
	
	/**
	 * 电话号码验证
	 */
	public static boolean isPhoneNumber(String str){
		if (str==null) {
			return false;
		}else {
			// Accepts exactly 11 digits that begin with 13, 15, 17 or 18. "13812345678" matches,
			// while "14812345678" and "1381234567" do not.
			Pattern pattern = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher matcher = pattern.matcher(str);
			// The match is run twice, once for the console print and once for the return value,
			// and both runs give the same result.
			System.out.println(matcher.matches()+"---");
			return matcher.matches();
		}
	}
	
	
	/**
	 * 获得manifest.xml文件中的Version Name
	 */
	public static String getVersionName() {
		// The result stays "" when the package lookup throws.
		String versionName = "";
		try {
			Context appCtx = ContextWrap.getApplicationContext();
			PackageManager packageMgr = appCtx.getPackageManager();
			PackageInfo packInfo = packageMgr.getPackageInfo(
					appCtx.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * 获得manifest.xml文件中的Version Code
	 */
	public static int getVersionCode() {
		// The result falls back to 1 when the package lookup throws.
		int versionCode = 1;
		try {
			Context appCtx = ContextWrap.getApplicationContext();
			PackageManager packageMgr = appCtx.getPackageManager();
			PackageInfo packInfo = packageMgr.getPackageInfo(
					appCtx.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 将服务器返回的热门型号字符串格式化，每个型号一行
	 */
	public static String formatHotModels(String hots){
		// Each entry has the form key-part "[" id "|" spec ";". For "a[1|s1;b[2|s2;", the first
		// pass uses id "1" and spec "s1". The second pass uses id "2" and spec "s2", and the loop
		// then ends because "" holds no "|". Input without any "|" returns "".
		String firstHot=AppUtils.substringByDelimiter(hots, "|", "index", "front");
		String lastHot=AppUtils.substringByDelimiter(hots, "|", "index", "back");
		StringBuffer hotTmp=new StringBuffer();
		while(firstHot!=null){
			HotModel hot = HotModel.gethot(AppUtils.substringByDelimiter(firstHot, "[", "index", "back"));
			//防止,未获取到热度值.
			if (hot!=null) {
				String spec = AppUtils.substringByDelimiter(lastHot, ";", "index", "front");
				hotTmp.append(hot.name + " [" + spec + "\r\n");
			}
			//获得下一个热门型号的字符串
			lastHot=AppUtils.substringByDelimiter(lastHot, ";", "index", "back");
			if (lastHot!=null) {
				firstHot = AppUtils.substringByDelimiter(lastHot, "|", "index", "front");
				lastHot= AppUtils.substringByDelimiter(lastHot, "|", "index", "back");
			}else {
				//跳出循环
				firstHot=null;
			}
		}
		return  hotTmp.toString();
	}
	/**
	 * 解析json数据提取更新时间
	 */
	public static String parseUpdateTime(String data) throws JSONException{
		JSONTokener jsonParser = new JSONTokener(data);
		// The top-level JSON value must be an object. A missing "update_time" key makes getString
		// throw JSONException.
		JSONObject updateTimeJson = (JSONObject) jsonParser.nextValue();
		String updateTime = updateTimeJson.getString("update_time");
		return updateTime;
	}
	/**
	 * 获取当前日期和时间，格式:yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentTime(){
		long currentTime = System.currentTimeMillis();
		// A fresh formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = format.format(new Date(currentTime));
		return dateStr;
	}
}
