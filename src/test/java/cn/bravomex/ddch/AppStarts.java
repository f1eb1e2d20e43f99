package cn.bravomex.ddch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;

/** Steps of a start that several tests share: the guide of a first start, a sign-in, the sync. */
public final class AppStarts {

	private AppStarts() {
	}

	/** A first start: the splash, then the guide swiped past its last page; returns the main screen. */
	public static MainActivity firstStart(AppRunner runner) throws Exception {
		runner.launch();
		Activity first = runner.next(1500);
		assertTrue(first instanceof FirstActivity);
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag));
		((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		return (MainActivity) runner.next(300);
	}

	/** Signs in as LoginSubmitCallBack does after the server accepted the password. */
	public static void signIn(String account) throws Exception {
		AppConfig.account = account;
		AppConfig.isLoggedIn = true;
		ContextWrap.updateSetting("account", account);
		ContextWrap.updateSetting("user_name", account);
	}

	/** Waits (PollTask starts 5 s after the guide) until the catalogue and the home data are stored. */
	public static void waitForCatalogue(AppRunner runner) throws Exception {
		assertTrue(runner.waitFor(() -> {
			HotModel product = HotModel.gethot(1001);
			return !ContextWrap.getSettings().needUpdateValue && product != null && product.name != null
					&& product.money > 0 && OwerUpdateModel.getOwerByType(2) != null;
		}));
	}
}
