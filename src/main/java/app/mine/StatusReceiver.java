/*
 * Handles the six broadcast actions from MineFragment.createStatusFilter, acting on that
 * fragment's views and dialog.
 */
package app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppConfig;

class StatusReceiver extends BroadcastReceiver {
	final MineFragment fragment;

	StatusReceiver(MineFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (("net.Connected".equals(action))
				|| ("net.unConnected".equals(action))) {
			// network changes need no update here
		} else if ("need.tab4".equals(action)) {
			// Relies on the fragment's views already being created.
			fragment.accountVip.setText(AppConfig.deviceId);
		} else if ("refrush.wallet".equals(action)) {
			fragment.refreshWallet();
		} else if ("need.refrush".equals(action)) {
			// nothing to refresh on this page
		} else if ("close.allshow".equals(action)) {
			// Clears the launch flag before hiding the dialog; dismiss is only called when the
			// dialog is showing.
			AppConfig.isFirstLaunch = false;

			if (fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
		}
	}
}
