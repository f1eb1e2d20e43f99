/*
 * Callback for an address update. Success needs no local work, and a failure on the primary server
 * posts the same AddressModel once more to the backup server.
 */
package app.http;

import cn.bravomex.ddch.sql.model.AddressModel;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;

class UpdateAddressCallback extends HttpCallBack {
	private final String url;
	private final AddressModel address;

	UpdateAddressCallback(String original_url,  AddressModel addr){
		url = original_url;
		address = addr;
	}

	@Override
	public void onFailure(int errorNo, String strMsg){
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)) {
			ApiClient.updateAddress(AppConfig.SERVER_BACKUP_URL, address);
		}
	}

	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		// update success
	}
}
