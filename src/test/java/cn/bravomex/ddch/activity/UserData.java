package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;

/**
 * What the user-data tests share: fresh accounts and calls on the shop server stand-in, a signed-in
 * start of the app, and the screens the app opens (with their controllers, to come back to them).
 */
public final class UserData {
	private static int nextPhone = 0;

	private UserData() {
	}

	/** A GET on the stand-in's /server/ endpoint with the given key/value pairs; the reply body. */
	public static String call(String endpoint, String... keyValues) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		URL url = new URL("http://" + System.getProperty("ddch.server.host") + "/server/" + endpoint + query);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The "results" rows of a list reply. */
	public static JSONArray rows(String endpoint, String... keyValues) throws Exception {
		return new JSONObject(call(endpoint, keyValues)).getJSONArray("results");
	}

	/** Registers a new account (a phone number not used before) on the server. */
	public static synchronized String newAccount() throws Exception {
		for (;;) {
			String phone = String.format("1570000%04d", nextPhone++);
			if ("1".equals(call("register", "name", phone, "password", "123456", "phone", phone, "salers", ""))) {
				return phone;
			}
		}
	}

	/** Signs in as a login stores it (see AccountSaveCallBack). */
	public static void signIn(String account) throws Exception {
		AppConfig.account = account;
		ContextWrap.updateSetting("account", account);
	}

	/** Starts the app from its launcher, passes the guide of a fresh install and gives the main screen. */
	public static ActivityController<MainActivity> startMain(AppRunner runner) throws Exception {
		runner.launch();
		Activity first = runner.next(1500);
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag));
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		return open(runner, MainActivity.class);
	}

	/** Builds the screen the app started last, which must be of the given class (as AppRunner.next). */
	public static <T extends Activity> ActivityController<T> open(AppRunner runner, Class<T> cls) throws Exception {
		runner.idle(300);
		Intent intent = shadowOf(runner.app).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue(intent.getComponent().getClassName(), cls.getName().equals(intent.getComponent().getClassName()));
		runner.bindServices();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		runner.startServices();
		runner.idle(0);
		return controller;
	}
}
