package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.WalletModel;

/** Accounts on the server stand-in and the way from the app's start to the main screen. */
final class OrderSupport {
	private static int accounts;

	/** Calls an endpoint of the server stand-in and returns its reply. */
	static String server(String endpoint, String... params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		URL url = new URL("http://" + System.getProperty("ddch.server.host") + "/server/" + endpoint + query);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A new account on the server (tests share the server), with 50 coins and coupon 1. */
	static String newAccount() throws Exception {
		String name = "1370" + (System.currentTimeMillis() % 10000000L) + (accounts++);
		server("register", "name", name, "password", "123456");
		server("updateWellet", "json", new JSONObject().put("account", name).put("a_coin", 50)
				.put("a_balance", 0).put("a_count", 0).put("type", "update").toString());
		server("insertCoupon", "account", name, "coupon_id", "1");
		return name;
	}

	/** Signs in as a login stores it. */
	static void signIn(String name) throws Exception {
		ContextWrap.updateSetting("account", name);
		AppConfig.account = name;
	}

	/**
	 * Starts the app (a first install), passes the guide and waits until the catalogue, the
	 * account's coupons and wallet have synced; returns the main screen.
	 */
	static Activity startAndSync(AppRunner runner) throws Exception {
		runner.launch();
		Activity first = runner.next(1500);
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag));
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		Activity main = runner.next(300);
		assertTrue(runner.waitFor(() -> HotModel.gethot(1006) != null
				&& SqlHelper.readFromDb(CouponModel.class).size() > 0
				&& SqlHelper.readFromDb(WalletModel.class).size() > 0));
		return main;
	}

	/** Builds the activity the app started last, keeping its controller for pause and resume. */
	static <T extends Activity> ActivityController<T> started(AppRunner runner, Class<T> cls) {
		runner.idle(0);
		Intent intent = shadowOf(runner.app).getNextStartedActivity();
		assertTrue(String.valueOf(intent), intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
