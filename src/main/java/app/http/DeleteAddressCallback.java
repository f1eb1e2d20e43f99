/*
 * Callback for an address delete. Success needs no local work, and a failure on the primary server
 * sends the delete for the same position to the backup server once.
 */
package app.http;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;

class DeleteAddressCallback extends HttpCallBack {
	private final String url;
	private final int position;
	DeleteAddressCallback(String original_url,  int pos){
		url = original_url;
		position = pos;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)) {
			ApiClient.deleteAddress(AppConfig.SERVER_BACKUP_URL, position);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		// delete success
	}
}
