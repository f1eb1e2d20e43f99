package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;
import cn.bravomex.ddch.sql.model.HotModel;
import app.config.AppConfig;

/**
 * Drives the shop screens as a user would: starts the app from the launcher, passes the guide,
 * waits for the catalogue on the home tab, opens a product and comes back to the main screen, with
 * the main screen paused, stopped and resumed as Android does around the screens it starts.
 */
public class ShopFlow {
	public final AppRunner runner = new AppRunner();
	public ActivityController<MainActivity> main;

	/** Starts the app and waits until the home tab shows the given product, in stock. */
	public MainActivity start(int codeId) throws Exception {
		runner.launch();
		Activity first = runner.next(1500);
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag));
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		main = open(MainActivity.class);
		MainActivity activity = main.get();
		// the product is listed and its stock has come with the sales figures
		assertTrue(runner.waitFor(() -> tagged(activity.getWindow().getDecorView(), codeId) != null
				&& HotModel.gethot(codeId).lib_num > 0));
		return activity;
	}

	/** Taps the product on the home tab and opens its details. */
	public ActivityController<ProductDetails> openProduct(int codeId) throws Exception {
		tagged(main.get().getWindow().getDecorView(), codeId).performClick();
		main.pause();
		ActivityController<ProductDetails> details = open(ProductDetails.class);
		main.stop();
		return details;
	}

	/** Opens the product from the home tab, adds it to the cart with the given quantity and comes back. */
	public void addToCart(int codeId, int count) throws Exception {
		ActivityController<ProductDetails> screen = openProduct(codeId);
		screen.get().findViewById(R.id.btn_buy).performClick();
		Dialog quantity = dialog();
		for (int i = 1; i < count; i++) {
			quantity.findViewById(R.id.shop_add).performClick();
		}
		quantity.findViewById(R.id.shop_confirm).performClick();
		screen.get().findViewById(R.id.pro_back).performClick();
		back(screen);
	}

	/** Closes the screen (after it finished or on back) and resumes the main screen. */
	public void back(ActivityController<? extends Activity> screen) {
		screen.pause();
		main.restart().resume();
		screen.stop().destroy();
		runner.idle(500);
	}

	/** Builds the activity the app started last, which must be of the given class. */
	public <T extends Activity> ActivityController<T> open(Class<T> cls) throws Exception {
		runner.idle(300);
		Intent intent = shadowOf(runner.app).getNextStartedActivity();
		assertTrue(intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		runner.bindServices();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		runner.startServices();
		runner.idle(0);
		return controller;
	}

	/** Signs in as the app stores a login (before the start). */
	public static void signIn(String account) throws Exception {
		ContextWrap.updateSetting("account", account);
		AppConfig.account = account;
	}

	/**
	 * Registers a new account on the server stand-in, authenticates it as a merchant and saves its
	 * price display setting (value_type).
	 */
	public static String newMerchant(int valueType) throws Exception {
		String phone = String.valueOf(13500000000L + System.nanoTime() % 100000000L);
		server("register?name=" + phone + "&password=111111&phone=" + phone + "&salers=");
		server("UpdateAuth?name=" + phone + "&number=410002");
		server("updateUserSetting?json=" + URLEncoder.encode("{\"account\":\"" + phone
				+ "\",\"app_name\":\"\",\"value_type\":" + valueType + ",\"product_type\":\"\"}", "UTF-8"));
		return phone;
	}

	/** Calls the server stand-in directly and returns its reply. */
	public static String server(String call) throws Exception {
		try (InputStream in = new URL("http://" + System.getProperty("ddch.server.host") + "/server/" + call)
				.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The first shown clickable view under root whose tag equals the given one, or null. */
	public static View tagged(View root, Object tag) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (tag.equals(root.getTag()) && root.hasOnClickListeners()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = tagged(group.getChildAt(i), tag);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
