/*
 * Callback for a wallet update. It keeps the wallet and the update flag so that a failure on the
 * primary server resends the same request, with the same type field, once to the backup.
 */
package app.http;

import cn.bravomex.ddch.sql.model.WalletModel;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;

class WalletUpdateCallback extends HttpCallBack {
	private final String url;
	private final WalletModel wallet;
	private final boolean update;
	WalletUpdateCallback(String original_url, WalletModel wlt, boolean isup){
		url = original_url;
		wallet = wlt;
		update = isup;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)){
			ApiClient.updateWallet(AppConfig.SERVER_BACKUP_URL, wallet, update);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		// update success
	}
}
