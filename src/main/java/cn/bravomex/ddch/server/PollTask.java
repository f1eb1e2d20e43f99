/*
 * Worker loop for CommonService. Once the first-install flag clears and five more seconds pass, it
 * fires the startup loads in a fixed order, spaced by short sleeps; the account-only loads return
 * at once when logged out. It then loops forever. Each pass runs refreshAll when needRefresh is
 * set, reloads all values with version "0" when busy is set, and calls loadSale when enabled is
 * true, clearing each flag it acts on.
 */
package cn.bravomex.ddch.server;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;

class PollTask implements Runnable {
	final CommonService service;

	PollTask(CommonService srv) {
		service = srv;
	}

	@Override
	public void run() {
		// wait while the first-install flag is still set
		for (boolean flag = true; flag; flag = ContextWrap.getSettings().firstInstallFlag) {
			// The loop body runs at least once, because flag starts true before the setting is
			// read.
			service.sleep(10L);
		}

		service.sleep(5000L);

		service.loadTitleBar(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadDiscover(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadContact(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadHotIcons(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadProductType(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadProductSort(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadProductNames(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadProductDescriptions(AppConfig.SERVER_URL);

		service.sleep(10);
		service.checkOwnerUpdate(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadValues(null);

		service.sleep(100);
		service.loadCoupon(AppConfig.SERVER_URL);

		service.sleep(50);
		service.loadWallet(AppConfig.SERVER_URL);

		service.sleep(10);
		service.loadUserSetting(AppConfig.SERVER_URL);

		service.sleep(100);

		// The 50 ms sleep is the only pause in this loop and sets how often the flags are polled.
		for (;;) {
			if (service.needRefresh) {
				service.refreshAll();
			}

			service.sleep(50);
			if (service.isBusy()) {
				service.loadAllValues(AppConfig.SERVER_URL, "0");
				service.setBusy(false);
			}

			if (!service.isEnabled())
				continue;
			service.setEnabled(false);

			service.loadSale(AppConfig.SERVER_URL);
		}
	}
}
