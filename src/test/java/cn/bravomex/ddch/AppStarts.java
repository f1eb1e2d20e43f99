package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;

/** Steps of a start that several tests share: the guide of a first start, a sign-in, the sync. */
public final class AppStarts {

	private AppStarts() {
	}

	/** A first start: the splash, then the guide swiped past its last page; returns the main screen. */
	public static MainActivity firstStart(AppRunner runner) throws Exception {
		return firstStartController(runner).get();
	}

	/** As firstStart, with the controller of the main screen's lifecycle. */
	public static ActivityController<MainActivity> firstStartController(AppRunner runner) throws Exception {
		runner.launch();
		Activity first = runner.next(1500);
		assertTrue(first instanceof FirstActivity);
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag));
		((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// as AppRunner.next, keeping the controller
		runner.idle(300);
		Intent intent = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		runner.bindServices();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		runner.startServices();
		runner.idle(0);
		return main;
	}

	/** Signs in as LoginSubmitCallBack does after the server accepted the password. */
	public static void signIn(String account) throws Exception {
		AppConfig.account = account;
		AppConfig.isLoggedIn = true;
		ContextWrap.updateSetting("account", account);
		ContextWrap.updateSetting("user_name", account);
	}

	/** A new account on the server stand-in (auth 0, nothing else yet), which no other test changes. */
	public static String newAccount() throws Exception {
		String account = "137" + (System.nanoTime() % 100000000);
		server("register?name=" + account + "&password=123456&phone=" + account + "&salers=");
		return account;
	}

	/** Calls the server stand-in directly (as its admin would) and returns its reply. */
	public static String server(String query) throws Exception {
		try (InputStream in = new URL(AppConfig.SERVER_URL + query).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * Waits until this start's PollTask (which starts 5 s after the guide) has sent its requests
	 * (it then turns its sale poll off) and the catalogue and the home data are stored.
	 */
	public static void waitForCatalogue(AppRunner runner) throws Exception {
		CommonService service = runner.service(CommonService.class);
		assertTrue(runner.waitFor(() -> !service.isEnabled()));
		assertTrue(runner.waitFor(() -> {
			HotModel product = HotModel.gethot(1001);
			return !ContextWrap.getSettings().needUpdateValue && product != null && product.name != null
					&& product.money > 0 && OwerUpdateModel.getOwerByType(2) != null;
		}));
	}
}
