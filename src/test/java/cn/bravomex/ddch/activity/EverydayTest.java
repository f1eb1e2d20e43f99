/*
 * Tests of the daily sign-in screen, opened from the first row of the Mine tab. They cover the
 * award of 5 coins shown in a dialog and in the wallet, the refusal of a second sign-in on the
 * same day, the award when no local wallet row exists, and offline use, where a stored web page is
 * shown and the button checks the account before the network. Each test starts at main through
 * startOnMineTab, then opens the screen through openEveryday, which pauses main first. Results are
 * read from views, the screen's coinDialog and requesting fields, toasts, and the server's wallet
 * row.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.EverydayModel;
import cn.bravomex.ddch.sql.model.WalletModel;

public class EverydayTest extends AppTestCase {

	@Test
	public void signingInOnceADayAwardsCoinsAndUpdatesTheWallet() throws Exception {
		String account = AccountSteps.newAccount("123456");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		ActivityController<MainActivity> mainController = startOnMineTab(runner);
		MainActivity main = mainController.get();

		ActivityController<EverydayActivity> everyday = openEveryday(runner, mainController);
		EverydayActivity page = everyday.get();
		TextView info = (TextView) page.findViewById(R.id.everyday_info);
		// The intro text is awaited rather than read at once; online, the native layout shows and
		// the web view stays hidden.
		assertTrue(runner.waitFor(() -> "每天签到领金币，金币可抵现金。".equals(info.getText().toString())));
		assertEquals(View.VISIBLE, page.findViewById(R.id.everyday_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.everyday_web).getVisibility());

		runner.idle(1000); // the button comes alive after a second
		page.findViewById(R.id.everyday_btn).performClick();
		assertTrue(runner.waitFor(() -> page.coinDialog.isShowing()));
		// The dialog shows the award of 5 coins, and the server wallet must hold the same 5.
		assertEquals("5", ((TextView) page.coinDialog.findViewById(R.id.dialog_coin)).getText().toString());
		assertEquals(5, UserData.rows("getWellet", "account", account).getJSONObject(0).getInt("a_coin"));
		runner.idle(1500);
		// The dialog closes by itself within the next 1.5 seconds of idle time.
		assertFalse(page.coinDialog.isShowing());
		assertEquals(page.getString(R.string.label_havesign), button(page));
		// A tap on the button once it reads "signed" brings up no second award dialog.
		page.findViewById(R.id.everyday_btn).performClick();
		runner.idle(1000);
		assertFalse(page.coinDialog.isShowing());

		page.finish();
		// Main is resumed so the Mine tab reloads the wallet; cell 2 holds the coins.
		mainController.resume();
		runner.idle(100);
		assertEquals("5", ((TextView) ((ViewGroup) main.findViewById(R.id.wallet_layout)).getChildAt(2)
				.findViewById(R.id.wallet_value)).getText().toString());

		// the same day again: refused
		EverydayActivity again = openEveryday(runner, mainController).get();
		runner.idle(1000);
		// A freshly opened screen already knows today is signed and shows the signed label.
		assertEquals(page.getString(R.string.label_havesign), button(again));
		again.findViewById(R.id.everyday_btn).performClick();
		runner.idle(1000);
		assertFalse(again.coinDialog.isShowing());
		// The refused attempt leaves the server's coin count at 5.
		assertEquals(5, UserData.rows("getWellet", "account", account).getJSONObject(0).getInt("a_coin"));
	}

	@Test
	public void aSignInBeforeTheWalletIsStoredStillAwardsTheCoins() throws Exception {
		String account = AccountSteps.newAccount("123456");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		ActivityController<MainActivity> mainController = startOnMineTab(runner);
		// The wallet table is emptied after main has synced it, so the sign-in runs with no local
		// wallet row to update.
		SqlHelper.clearDb(WalletModel.class);

		EverydayActivity page = openEveryday(runner, mainController).get();
		runner.idle(1000);
		page.findViewById(R.id.everyday_btn).performClick();
		assertTrue(runner.waitFor(() -> page.coinDialog.isShowing()));
		assertEquals("5", ((TextView) page.coinDialog.findViewById(R.id.dialog_coin)).getText().toString());
		assertEquals(5, UserData.rows("getWellet", "account", account).getJSONObject(0).getInt("a_coin"));
	}

	@Test
	public void offlineShowsTheStoredWebPageAndTheSignInNeedsAnAccountAndTheNetwork() throws Exception {
		AppRunner runner = new AppRunner();
		ActivityController<MainActivity> mainController = startOnMineTab(runner);
		EverydayModel stored = new EverydayModel();
		stored.everyday_type = 1;
		stored.everyday_address = "http://" + System.getProperty("ddch.server.host") + "/page/everyday.html";
		// Clearing first leaves the stored row as the only EverydayModel, so the screen cannot
		// pick up another one.
		SqlHelper.clearDb(EverydayModel.class);
		SqlHelper.insertToDb(stored);
		ConnectivityManager cm = (ConnectivityManager) runner.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		EverydayActivity page = openEveryday(runner, mainController).get();
		WebView web = (WebView) page.findViewById(R.id.everyday_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.everyday_layout).getVisibility());
		// Offline, the screen shows the web page stored in everyday_address instead of the native
		// layout.
		assertEquals(stored.everyday_address, shadowOf(web).getLastLoadedUrl());

		runner.idle(1000);
		page.findViewById(R.id.everyday_btn).performClick();
		// With nobody signed in, the account check answers first, with info_14, before the network
		// is looked at.
		assertEquals(page.getString(R.string.info_14), ShadowToast.getTextOfLatestToast());
		AccountSteps.signIn(AccountSteps.newAccount("123456"));
		page.findViewById(R.id.everyday_btn).performClick();
		assertEquals(page.getString(R.string.info_net_unconnect), ShadowToast.getTextOfLatestToast());
		// After the refusal for lack of network, no request is left marked as running.
		assertFalse(page.requesting);
	}

	private static ActivityController<MainActivity> startOnMineTab(AppRunner runner) throws Exception {
		ActivityController<MainActivity> main = runner.startToMain();
		main.get().findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		return main;
	}

	/** The daily row of the Mine tab. */
	private static ActivityController<EverydayActivity> openEveryday(AppRunner runner,
			ActivityController<MainActivity> main) throws Exception {
		((ViewGroup) main.get().findViewById(R.id.tab4_layout1)).getChildAt(0).performClick();
		// Main is paused before the daily screen is built, as it would be when that screen covers
		// it.
		main.pause();
		return runner.open(EverydayActivity.class, 300);
	}

	private static String button(EverydayActivity page) {
		return ((TextView) page.findViewById(R.id.everyday_btn)).getText().toString();
	}
}
