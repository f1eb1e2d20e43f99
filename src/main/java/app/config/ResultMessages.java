/*
 * Maps numeric result codes from the server to localized message strings held in the app's
 * resources.
 */
package app.config;

import android.content.Context;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;

public class ResultMessages {
	/**
	 * 对应服务器的各种返回值:注册成功
	 */
	public final static int REGISTER_SUCCESS = 1;
	/**
	 * 注册失败
	 */
	public final static int REGISTER_FAILURE = 2;
	/**
	 * 用户已经存在
	 */
	public final static int USER_EXISTS = 3;
	/**
	 * 登陆成功
	 */
	public final static int LOGIN_SUCCESS = 10;
	/**
	 * 密码错误
	 */
	public final static int PASSWORD_ERROR = 11;
	/**
	 * 用户不存在
	 */
	public final static int USER_NOT_FOUND = 12;
	/**
	 * 用户已经存在
	 */
	public final static int USER_EXISTS_DUPLICATE = 13;
	
	/**
	 * 修改信息成功
	 */
	public final static int EDIT_SUCCESS = 30;

	/**
	 * 修改信息失败
	 */
	public final static int EDIT_FAILURE = 31;

	/**
	 * 没有修改内容
	 */
	public final static int EDIT_NOT_CHANGED = 32;

	/**
	 * 鉴定成功
	 */
	public final static int AUTH_SUCCESS = 40;

	/**
	 * 鉴定失败
	 */
	public final static int AUTH_FAILURE = 41;

	/**
	 * 鉴定出错
	 */
	public final static int AUTH_ERROR = 42;

	/**
	 * 优惠券申请成功
	 */
	public final static int COUPON_SUCCESS = 50;
	
	/**
	 * 优惠券申请失败
	 */
	public final static int COUPON_FAILURE = 51;
	
	/**
	 * 格式错误
	 */
	public final static int COUPON_ERROR = 52;
	
	/**
	 * 优惠券申请失败
	 */
	public final static int COUPON_FAILURE_ALT = 53;

	/**
	 * Any code that is not listed returns null. The case labels are literal numbers that mirror
	 * the constants above.
	 */
	public static String getResultMessage(int resultCode) {
		String message = null;
		// The application context must already be available from ContextWrap, or getString has
		// nothing to resolve against.
		Context ctx = ContextWrap.getApplicationContext();
		switch (resultCode) {
		case 1:
			message = ctx.getString(R.string.info_register_suc);
			break;
		case 2:
			message = ctx.getString(R.string.info_register_failure);
			break;
		case 3:
			message = ctx.getString(R.string.info_user_have);
			break;
		case 10:
			message = ctx.getString(R.string.info_login_suc);
			break;
		case 11:
			message = ctx.getString(R.string.info_password_failure);
			break;
		case 12:
			message = ctx.getString(R.string.info_warn_noUser);
			break;
		// Codes 3 and 13 share the same "user exists" text.
		case 13:
			message = ctx.getString(R.string.info_user_have);
			break;
		case 30:
			message = ctx.getString(R.string.info_edit_suc);
			break;
		case 31:
			message = ctx.getString(R.string.info_edit_failure);
			break;
		case 32:
			message = ctx.getString(R.string.info_edit_donot_edit);
			break;
		case 40:
			message = ctx.getString(R.string.info_auth_suc);
			break;
		case 41:
			message = ctx.getString(R.string.info_auth_failure);
			break;
		case 42:
			message = ctx.getString(R.string.info_auth_error);
			break;
		case 50:
			message = ctx.getString(R.string.info_coupon_suc);
			break;
		case 51:
			message = ctx.getString(R.string.info_coupon_failure);
			break;
		case 52:
			message = ctx.getString(R.string.info_coupon_error);
			break;
		// Codes 51 and 53 both return the coupon-failure text.
		case 53:
			message = ctx.getString(R.string.info_coupon_failure);
			break;
		}
		return message;
	}
}
