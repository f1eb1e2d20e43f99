/*
 * Defines result codes for the register, login, edit, certification and coupon operations, and
 * turns a code into a user-facing message from string resources. Each operation has its own band
 * of numbers: 1–3, 10–13, 30–32, 40–42 and 50–53. getInfo fetches the application context from
 * ContextWrap on every call and maps each code to one resource string; any code not listed returns
 * null.
 */
package cn.bravomex.ddch.global;

import android.content.Context;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.utils.ContextWrap;

public class Info {
	/**
	 * The numbers do not follow declaration order: 2 is failure and 3 is "user already exists".
	 */
	public static final int Register_SUC= 1;// 注册成功
	public static final int Register_INFO1= 3;// 用户已存在
	public static final int Register_Failure= 2;// 注册失败
	
	
	public static final int Login_SUC= 10;// 登录成功
	public static final int Login_Failure= 11;// 登录失败
	public static final int Login_INF01= 12;// 无此用户
	/**
	 * Shares its message with Register_INFO1.
	 */
	public static final int Login_INF02= 13;//用户已存在
	
	
	public static final int Edit_SUC= 30;//编辑成功
	public static final int Edit_Failure= 31;//编辑失败
	public static final int DoNotEdit= 32;//无需编辑
	
	public static final int Auth_SUC= 40;//提交认证成功
	public static final int Auth_Failure= 41;//认证失败
	public static final int Auth_Error= 42;//身份错误
	
	public static final int Coupon_SUC= 50;//优惠券兑换成功
	public static final int Coupon_Failure= 51;//优惠券兑换异常
	public static final int Coupon_Error1= 52;//优惠券不存在
	public static final int Coupon_Error2= 53;//优惠券已兑换
	
	/**
	 * For example, getInfo(12) returns the text of info_warn_noUser, and getInfo(99) returns null,
	 * so callers must handle null.
	 */
	public static String getInfo(int status){
		String string = null;
		Context con = ContextWrap.getApplicationContext(); 
		switch (status) {
		case Register_SUC:
			string = con.getString(R.string.info_register_suc);
			break;
		case Register_Failure:// 注册失败
			string = con.getString(R.string.info_register_failure);
			break;
		case Register_INFO1://用户已存在
			string = con.getString(R.string.info_user_have);
			break;
		case Login_SUC:// 登录成功
			string = con.getString(R.string.info_login_suc);
			break;
		// A failed login is shown with the password-failure text.
		case Login_Failure:// 登录失败
			string = con.getString(R.string.info_password_failure);
			break;
		case Login_INF01:// 无此用户
			string = con.getString(R.string.info_warn_noUser);
			break;
		case Login_INF02:// 用户已存在
			string = con.getString(R.string.info_user_have);
			break;
			
		case Edit_SUC:// 编辑成功
			string = con.getString(R.string.info_edit_suc);
			break;
		case Edit_Failure:// 编辑失败
			string = con.getString(R.string.info_edit_failure);
			break;
		case DoNotEdit:// 无需编辑
			string = con.getString(R.string.info_edit_donot_edit);
			break;
			
		case Auth_SUC:// 提交认证成功
			string = con.getString(R.string.info_auth_suc);
			break;
		case Auth_Failure:// 认证失败
			string = con.getString(R.string.info_auth_failure);
			break;
		case Auth_Error:// 身份错误
			string = con.getString(R.string.info_auth_error);
			break;
			
		case Coupon_SUC:// 优惠券兑换成功
			string = con.getString(R.string.info_coupon_suc);
			break;
		case Coupon_Failure:// 优惠券兑换异常
			string = con.getString(R.string.info_coupon_failure);
			break;
		case Coupon_Error1:// 优惠券不存在
			string = con.getString(R.string.info_coupon_error);
			break;
		case Coupon_Error2:// 优惠券已兑换
			string = con.getString(R.string.info_coupon_failure);
			break;
		default:
			break;
		}
		return string;
	}
}
