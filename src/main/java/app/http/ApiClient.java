/*
 * Static entry points for the server calls. Each method builds its parameters, appends an endpoint
 * name to the given base URL and sends the request through AppUtils.getHttpClient() with a
 * callback that remembers that base URL. If the request to AppConfig.SERVER_URL fails, the
 * callback calls the same method again with SERVER_BACKUP_URL, and a failure there ends the chain.
 * Most methods return at once when AppConfig.account is null, and structured data travels as one
 * JSON string in the "json" parameter.
 */
package app.http;

import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.sql.model.WalletModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;

public class ApiClient {
	/**
	 * Sends the locally stored user setting. Unlike the other calls, it also returns early when
	 * NetworkManager reports no connection, and nothing is kept to send later.
	 */
	public static void uploadUserSetting(String original_url) {
		if(AppConfig.account==null)return ;
		boolean available = NetworkManager.getInstance().isConnected();
		if (!available) {
			return ;
		}
		UserSettingModel setting = UserSettingModel.getUserSetting();
		HttpParams params = new HttpParams();
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("account", AppConfig.account);
			jsonObj.put("app_name", setting.app_name);
			jsonObj.put("value_type", setting.value_type);
			jsonObj.put("product_type", setting.product_type);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		params.put("json", jsonObj.toString());
		String url = original_url+"updateUserSetting";	
		AppUtils.getHttpClient().get(url, params, false, new UserSettingCallback(original_url));
		return;
	}

	/**
	 * The position picks the address to delete. It is sent as text and kept in the callback so the
	 * backup retry deletes the same entry.
	 */
	public static void deleteAddress(String original_url, int position) {
		if(AppConfig.account==null)return ;
		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		params.put("position", String.valueOf(position));
		String url = original_url+"deteleAddress";	
		AppUtils.getHttpClient().get(url, params, false, new DeleteAddressCallback(original_url, position));
		return;
	}

	/**
	 * Sent as POST, like updateAddress. The whole AddressModel is kept in the callback so the
	 * backup retry sends the same fields.
	 */
	public static void insertAddress(String original_url, AddressModel address) {
		if(AppConfig.account==null)return ;
		HttpParams params = new HttpParams();
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("account_name", AppConfig.account);
			jsonObj.put("position", address.position);
			jsonObj.put("status", address.status);
			jsonObj.put("address", address.address);				
			jsonObj.put("name", address.name);
			jsonObj.put("phone", address.phone);
			// A null remark is sent as the literal text "null" instead of being left out.
			if(address.remark!=null)
				jsonObj.put("remark", address.remark);
			else
				jsonObj.put("remark", "null");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonObj.toString());
		String url = original_url + "insertUserAddress";	
		AppUtils.getHttpClient().post(url, params, false, new InsertAddressCallback(original_url, address));
		return;
	}

	public static void updateWallet(String original_url, WalletModel wallet, boolean isUpdate) {
		// Also returns when wallet is null, since its fields are read below.
		if(AppConfig.account==null || wallet == null){	
			return ;
		}
		HttpParams params = new HttpParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("account", AppConfig.account);
			jsonObj.put("a_balance", wallet.a_balance);
			jsonObj.put("a_coin", wallet.a_coin);
			jsonObj.put("a_count", wallet.a_count);
			// The type field is "update" when isUpdate is true and an empty string otherwise. The
			// flag goes to the callback so a retry keeps it.
			if (isUpdate) {
				jsonObj.put("type", "update");
			} else {
				jsonObj.put("type", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		params.put("json", jsonObj.toString());
		String url = original_url + "updateWellet";
		AppUtils.getHttpClient().get(url, params,false,new  WalletUpdateCallback(original_url, wallet, isUpdate));
		return;

	}

	/**
	 * Works without a login. When account is null, no parameters are attached and the bare
	 * endpoint is requested; otherwise the account is sent with version fixed at "0".
	 */
	public static void fetchAllValues(String original_url, String account) {		
		HttpParams params = null;
		if (account != null)
		{
			params = new HttpParams();
			params.put("account", account);
			params.put("version", String.valueOf(0));
		}
		String url = original_url + "getAllValue";
		AppUtils.getHttpClient().get(url, params,false,new  AllValueCallback(original_url, account));
	}

	public static void fetchCouponInfo(String original_url, int[] couponIds) {
		// A null or empty id array sends nothing.
		if(couponIds == null || couponIds.length < 1)return;
		HttpParams params = new HttpParams();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("count", couponIds.length);
			// Each id is stored under its index as the key, next to a count. For example, {5, 9}
			// becomes {"count":2,"0":5,"1":9}, and the account is added only when one is set.
			for (int i=0; i<couponIds.length; i++)
				jsonObj.put(""+i, couponIds[i]);
			if (AppConfig.account != null)
				jsonObj.put("account", AppConfig.account);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		params.put("json", jsonObj.toString());
		String url = original_url + "getCouponInfo";
		AppUtils.getHttpClient().get(url, params,false,new  CouponInfoCallback(original_url, couponIds));
		return;
	}

	public static void fetchCoupons(String original_url) {
		if(AppConfig.account==null)return ;
		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		String url = original_url + "getCoupon";		
		AppUtils.getHttpClient().get(url, params, false, new CouponUserCallback(original_url));

		return;
	}

	public static void updateAddress(String original_url, AddressModel address) {
		if(AppConfig.account==null)return ;
		HttpParams params = new HttpParams();
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("account_name", AppConfig.account);
			jsonObj.put("position", address.position);
			jsonObj.put("status", address.status);
			jsonObj.put("address", address.address);				
			jsonObj.put("name", address.name);
			jsonObj.put("phone", address.phone);
			if(address.remark!=null)
				jsonObj.put("remark", address.remark);
			else
				jsonObj.put("remark", "null");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		params.put("json", jsonObj.toString());
		String url = original_url + "updateUserAddress";	
		AppUtils.getHttpClient().post(url, params, false, new UpdateAddressCallback(original_url, address));
		return;
	}

	public static void fetchWallet(String original_url) {
		if(AppConfig.account==null)	return ;	
		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		String url = original_url + "getWellet";
		AppUtils.getHttpClient().get(url, params, false, new WalletCallback(original_url));

		return;
	}

	public static void fetchUserAddresses(String original_url) {
		if(AppConfig.account==null)return ;		
		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		String url = original_url + "getUserAddress";		
		AppUtils.getHttpClient().get(url, params, false,new AddressListCallback(original_url));

	}

	/**
	 * Package-private. AddressListCallback calls it when the address list comes back empty, and
	 * DefaultAddressCallback calls it for its backup retry.
	 */
	static void fetchDefaultAddress(String original_url) {
		if(AppConfig.account==null)return ;
		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		String url = original_url + "getDefaultAddress";
		AppUtils.getHttpClient().get(url, params,false,new DefaultAddressCallback(original_url));
	}
}
