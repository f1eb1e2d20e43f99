package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.WalletModel;

/** Accounts on the server stand-in and the way from the app's start to the main screen. */
final class OrderSupport {
	/** A new account on the server (tests share the server), with 50 coins and coupon 1. */
	static String newAccount() throws Exception {
		String name = AccountSteps.newAccount("123456");
		// Sets the new account's wallet to 50 coins with no balance.
		AppRunner.server("updateWellet", "json", new JSONObject().put("account", name).put("a_coin", 50)
				.put("a_balance", 0).put("a_count", 0).put("type", "update").toString());
		// Gives the account coupon 1; the tests rely on it being over 100 less 10.
		AppRunner.server("insertCoupon", "account", name, "coupon_id", "1");
		return name;
	}

	/**
	 * Starts the app (a first install), passes the guide and waits until the catalogue, the
	 * account's coupons and wallet have synced; returns the main screen.
	 */
	static Activity startAndSync(AppRunner runner) throws Exception {
		Activity main = runner.startToMain().get();
		// The catalogue, the coupons and the wallet arrive separately, so the test waits for all
		// three before it goes on.
		assertTrue(runner.waitFor(() -> HotModel.gethot(1006) != null
				&& SqlHelper.readFromDb(CouponModel.class).size() > 0
				&& SqlHelper.readFromDb(WalletModel.class).size() > 0));
		return main;
	}

	/** Builds the activity the app started last, keeping its controller for pause and resume. */
	static <T extends Activity> ActivityController<T> started(AppRunner runner, Class<T> cls) {
		// Lets pending clicks run, so the start request is recorded before it is read.
		runner.idle(0);
		Intent intent = shadowOf(runner.app).getNextStartedActivity();
		// On failure the message shows the intent that was found, or null.
		assertTrue(String.valueOf(intent), intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		// Robolectric only records the start, so the activity is built from that intent here.
		return Robolectric.buildActivity(cls, intent).setup();
	}
}
