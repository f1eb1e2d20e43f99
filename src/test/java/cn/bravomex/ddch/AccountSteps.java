package cn.bravomex.ddch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;

/** Steps the account tests share: reach the main screen, return to a screen, set up accounts. */
public final class AccountSteps {
	/**
	 * The serial grows on each call, so two calls within the same 10 ms still give different
	 * numbers.
	 */
	private static int serial;

	private AccountSteps() {
	}

	/** The main screen's Mine tab. */
	public static void openMine(AppRunner runner, MainActivity main) {
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(300);
	}

	/** Clicks a view and returns the screen the app opens. */
	public static Activity open(AppRunner runner, View view) throws Exception {
		view.performClick();
		return runner.next(100);
	}

	/** Android brings the given screen back to the front once the screens above it closed. */
	public static void backTo(AppRunner runner, Activity screen) {
		// The controller is built around the existing activity by reflection, so its lifecycle can
		// be driven again without recreating it.
		ActivityController<Activity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
				ClassParameter.from(Activity.class, screen), ClassParameter.from(Intent.class, screen.getIntent()));
		// This is the order Android uses when a stopped screen returns to the front.
		controller.pause().stop().restart().start().resume();
		runner.idle(100);
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** A phone number no account has yet. */
	public static synchronized String freshPhone() {
		// This is "15" plus nine digits, kept by the modulo and zero padded. For example, 123
		// gives "15000000123", 11 digits in all.
		return String.format("15%09d", (System.currentTimeMillis() / 10 + serial++) % 1000000000L);
	}

	/** An account made on the shop server stand-in, as another phone would have registered it. */
	public static String newAccount(String password) throws Exception {
		String phone = freshPhone();
		AppRunner.server("register", "name", phone, "password", password, "phone", phone, "salers", "");
		return phone;
	}

	/** Signs in as the app stores a sign-in (AccountSaveCallBack). */
	public static void signIn(String account) throws Exception {
		// Unlike AppStarts.signIn this does not set AppConfig.isLoggedIn.
		ContextWrap.updateSetting("account", account);
		AppConfig.account = account;
	}

}
