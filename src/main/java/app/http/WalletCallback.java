/*
 * Handles the wallet reply. Valid text is stored through GlobalSql.init_wallet, and a failure on
 * the primary server repeats fetchWallet once on the backup.
 */
package app.http;

import cn.bravomex.ddch.sql.GlobalSql;

import org.kymjs.kjframe.http.HttpCallBack;

import app.config.AppConfig;
import app.config.AppUtils;

class WalletCallback extends HttpCallBack {
	private final String url;
	WalletCallback(String original_url){
		url=original_url;
	}
	@Override
	public void onFailure(int errorNo, String strMsg){		
		super.onFailure(errorNo, strMsg);
		if (url.equals(AppConfig.SERVER_URL)){
			ApiClient.fetchWallet(AppConfig.SERVER_BACKUP_URL);
		}
	}
	@Override
	public void onSuccess(String strMsg) {
		super.onSuccess(strMsg);
		if(AppUtils.isValidText(strMsg))
			GlobalSql.init_wallet(strMsg);
	}
}
