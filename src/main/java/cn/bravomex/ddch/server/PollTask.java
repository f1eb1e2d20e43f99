package cn.bravomex.ddch.server;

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
			service.sleep(10L);
		}

		service.sleep(5000L);

		service.loadTitleBar("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadDiscover("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadContact("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadHotIcons("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadProductType("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadProductSort("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadProductNames("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadProductDescriptions("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.checkOwnerUpdate("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadValues(null);

		service.sleep(100);
		service.loadCoupon("http://203.0.113.10:8080/server/");

		service.sleep(50);
		service.loadWallet("http://203.0.113.10:8080/server/");

		service.sleep(10);
		service.loadUserSetting("http://203.0.113.10:8080/server/");

		service.sleep(100);

		for (;;) {
			if (service.needRefresh) {
				service.refreshAll();
			}

			service.sleep(50);
			if (service.isBusy()) {
				service.loadAllValues("http://203.0.113.10:8080/server/", "0");
				service.setBusy(false);
			}

			if (!service.isEnabled())
				continue;
			service.setEnabled(false);

			service.loadSale("http://203.0.113.10:8080/server/");
		}
	}
}
