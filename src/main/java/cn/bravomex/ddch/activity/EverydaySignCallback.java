/*
 * Handles the coin request behind the sign button. A failure on the primary server retries on the
 * backup server. A successful response opens the coin dialog, stores the returned wallet and shows
 * how many coins were gained, and EverydaySignDoneTask closes the dialog 1.5 s later.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.GlobalSql;

import app.config.AppConfig;
import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class EverydaySignCallback extends HttpCallBack {
	final EverydayActivity owner;
	private final String serverUrl;

	EverydaySignCallback(EverydayActivity owner, String serverUrl) {
		this.owner = owner;
		this.serverUrl = serverUrl;
	}

	@Override
	public void onFailure(int errNo, String strMsg) {
		super.onFailure(errNo, strMsg);
		if (serverUrl.equals(AppConfig.SERVER_URL)) {
			owner.requestCoins(AppConfig.SERVER_BACKUP_URL);
		} else {
			owner.requesting = false;
		}
	}

	@Override
	public void onSuccess(String strResult) {
		super.onSuccess(strResult);
		if (AppUtils.isValidText(strResult)) {
			owner.coinDialog.show();
			// Left true after a success, so the click listener keeps ignoring further taps.
			owner.requesting = true;
			TextView coinNum = (TextView) owner.coinDialog
					.findViewById(R.id.dialog_coin);
			// An account with no wallet row yet starts from 0 coins.
			int preCoins = owner.wallet != null ? owner.wallet.a_coin : 0;
			new Handler().postDelayed(new EverydaySignDoneTask(this), 1500L);
			// The wallet is written from the response and reloaded before postCoins is read;
			// otherwise the difference would be computed from the old balance.
			GlobalSql.init_wallet(strResult);
			owner.loadWallet();
			if (owner.wallet != null) {
				int postCoins = owner.wallet.a_coin;
				// For example, 120 coins before and 130 after displays 10.
				coinNum.setText(new StringBuilder(String.valueOf(postCoins
						- preCoins)).toString());
			}
			owner.enableSign();
		} else {
			owner.requesting = false;
		}
	}
}
