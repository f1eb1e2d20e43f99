/*
 * Click handler for the sign button. With no logged-in account it shows a toast; otherwise it
 * requests coins from the primary server, unless a request is already running or autoSign is set.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.bravomex.ddch.R;

import app.config.AppConfig;
import app.config.AppUtils;

class EverydayClickListener implements OnClickListener {
	final EverydayActivity owner;

	EverydayClickListener(EverydayActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (AppConfig.account == null) {
			AppUtils.showToast(owner, owner.getString(R.string.info_14));
		} else {
			if (!owner.requesting && !owner.autoSign) {
				// The flag is set before the request, so repeated taps are ignored until a
				// callback clears it.
				owner.requesting = true;
				owner.requestCoins(AppConfig.SERVER_URL);
			}
		}
	}
}
