package cn.bravomex.ddch;

import static org.junit.Assert.assertTrue;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;

/** Steps of a start that several tests share: a sign-in and the sync. */
public final class AppStarts {

	private AppStarts() {
	}

	/** Signs in as LoginSubmitCallBack does after the server accepted the password. */
	public static void signIn(String account) throws Exception {
		// Unlike AccountSteps.signIn this also sets isLoggedIn and the user name.
		AppConfig.account = account;
		AppConfig.isLoggedIn = true;
		ContextWrap.updateSetting("account", account);
		ContextWrap.updateSetting("user_name", account);
	}

	/**
	 * Waits until this start's PollTask (which starts 5 s after the guide) has sent its requests
	 * (it then turns its sale poll off) and the catalogue and the home data are stored.
	 */
	public static void waitForCatalogue(AppRunner runner) throws Exception {
		CommonService service = runner.service(CommonService.class);
		// The service turns itself off once it has sent its requests. Only then is it worth
		// checking the stored data.
		assertTrue(runner.waitFor(() -> !service.isEnabled()));
		assertTrue(runner.waitFor(() -> {
			HotModel product = HotModel.gethot(1001);
			// Product 1001 must have a name and a price above zero, the t_id 2 entries must exist,
			// and the update flag must be cleared.
			return !ContextWrap.getSettings().needUpdateValue && product != null && product.name != null
					&& product.money > 0 && OwerUpdateModel.getOwerByType(2) != null;
		}));
	}
}
