/*
 * Handles the reply to the user-address request. If the request to the primary server fails, it
 * repeats the request once on the backup. On success it parses the address list and replaces the
 * local AddressModel table with it, and an empty or unparseable reply asks the primary server for
 * the default address instead.
 */
package app.http;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;

import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;

class AddressListCallback extends HttpCallBack {
	private final String url;
	AddressListCallback(String original_url){
		url = original_url;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){		
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)){
			ApiClient.fetchUserAddresses(AppConfig.SERVER_BACKUP_URL);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		List<AddressModel> list = null;
		try {
			list = AddressModel.jsonToObject(strMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse error leaves list null and takes the same branch as an empty list, so the local
		// table is cleared only when new rows are ready to insert.
		if (list == null || list.isEmpty())
			ApiClient.fetchDefaultAddress(AppConfig.SERVER_URL);
		else
			try {
				SqlHelper.clearDb(AddressModel.class);
				SqlHelper.insertToDb(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
