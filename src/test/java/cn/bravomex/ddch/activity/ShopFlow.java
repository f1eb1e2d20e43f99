package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLEncoder;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.HotModel;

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
		main = runner.startToMain();
		MainActivity activity = main.get();
		// the product is listed and its stock has come with the sales figures
		assertTrue(runner.waitFor(() -> tagged(activity.getWindow().getDecorView(), codeId) != null
				&& HotModel.gethot(codeId).lib_num > 0));
		return activity;
	}

	/** Taps the product on the home tab and opens its details. */
	public ActivityController<ProductDetails> openProduct(int codeId) throws Exception {
		tagged(main.get().getWindow().getDecorView(), codeId).performClick();
		// The main screen pauses before the started screen is built and stops only after it is
		// shown, the order Android uses.
		main.pause();
		ActivityController<ProductDetails> details = runner.open(ProductDetails.class, 300);
		main.stop();
		return details;
	}

	/** Opens the product from the home tab, adds it to the cart with the given quantity and comes back. */
	public void addToCart(int codeId, int count) throws Exception {
		ActivityController<ProductDetails> screen = openProduct(codeId);
		screen.get().findViewById(R.id.btn_buy).performClick();
		Dialog quantity = dialog();
		// Taps add count - 1 times, so a count of 3 means two taps; a count of 1 or less taps none
		// before confirming.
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
		// The main screen restarts and resumes before the closed screen stops and is destroyed, as
		// Android does on return.
		main.restart().resume();
		screen.stop().destroy();
		runner.idle(500);
	}

	/**
	 * Registers a new account on the server stand-in, authenticates it as a merchant and saves its
	 * price display setting (value_type).
	 */
	public static String newMerchant(int valueType) throws Exception {
		// nanoTime % 100000000 adds at most 99999999, so the name stays an 11-digit number; a
		// remainder of 12345678 gives 13512345678. It is unique per run only as far as the clock
		// differs.
		String phone = String.valueOf(13500000000L + System.nanoTime() % 100000000L);
		AppRunner.server("register?name=" + phone + "&password=111111&phone=" + phone + "&salers=");
		AppRunner.server("UpdateAuth?name=" + phone + "&number=410002");
		AppRunner.server("updateUserSetting?json=" + URLEncoder.encode("{\"account\":\"" + phone
				+ "\",\"app_name\":\"\",\"value_type\":" + valueType + ",\"product_type\":\"\"}", "UTF-8"));
		return phone;
	}

	/** The dialog shown last. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The first shown clickable view under root whose tag equals the given one, or null. */
	public static View tagged(View root, Object tag) {
		// A hidden view hides its whole subtree, so a product on a tab not shown is never found.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The tag must not be null. A tagged view without a click listener does not match, and the
		// search goes on into its children.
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
