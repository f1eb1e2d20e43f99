package cn.bravomex.ddch.activity;

import static cn.bravomex.ddch.AccountSteps.backTo;
import static cn.bravomex.ddch.AccountSteps.newAccount;
import static cn.bravomex.ddch.AccountSteps.open;
import static cn.bravomex.ddch.AccountSteps.openMine;
import static cn.bravomex.ddch.AccountSteps.signIn;
import static cn.bravomex.ddch.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.GlobalSql;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;

/** Authentication and the account settings screen. */
public class AccountSetTest extends AppTestCase {
	/**
	 * JUnit builds a new instance for each test method, so each test gets its own runner.
	 */
	private final AppRunner runner = new AppRunner();

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Signs in as a merchant (auth 1), as the app keeps one after the server reported it. */
	private static String signInMerchant() throws Exception {
		// Creates the account and authenticates it on the server, then signs in locally. auth and
		// lastPosition are then set by hand to the values the first test expects after a real
		// authentication (1 and 1).
		String phone = newAccount("123456");
		AppRunner.server("UpdateAuth?name=" + phone + "&number=410099");
		signIn(phone);
		ContextWrap.updateSetting("auth", 1);
		AppConfig.lastPosition = 1;
		return phone;
	}

	private AccountSet openAccountSet(MainActivity main) throws Exception {
		openMine(runner, main);
		return (AccountSet) open(runner, main.findViewById(R.id.account_layout));
	}

	@Test
	public void authenticationRaisesTheAuthLevelAndPricesFollow() throws Exception {
		String phone = newAccount("123456");
		signIn(phone);
		MainActivity main = runner.startToMain().get();
		// product 1001 sells at 268.0, merchants pay 238.0
		assertTrue(runner.waitFor(() -> HotModel.gethot(1001) != null && HotModel.gethot(1001).mlow == 238.0));
		// Before authentication getProvalue gives the retail price 268.0; afterwards the same call
		// must give 238.0.
		assertEquals(268.0, GlobalSql.getProvalue(1001), 0);
		AccountSet set = openAccountSet(main);
		Activity auth = open(runner, set.findViewById(R.id.auth_layout));
		assertTrue(auth instanceof Authentication);
		type(auth, R.id.auth_edt, "410002");
		auth.findViewById(R.id.auth_confirm).performClick();

		// The authentication screen closes itself on success, so its finishing is the sign that
		// the answer came back.
		assertTrue(runner.waitFor(auth::isFinishing));
		assertEquals(auth.getString(R.string.info_auth_success), toast());
		assertEquals(1, ContextWrap.getSettings().auth);
		assertEquals(1, AppConfig.lastPosition);
		assertEquals(238.0, GlobalSql.getProvalue(1001), 0);
	}

	@Test
	public void authenticationRefusesAnEmptyNumberAndReportsARefusal() throws Exception {
		signIn(newAccount("123456"));
		// Built directly, without going through the main screen, so only the form's own checks
		// run.
		Activity auth = Robolectric.buildActivity(Authentication.class).setup().get();
		auth.findViewById(R.id.auth_confirm).performClick();
		assertEquals(auth.getString(R.string.info_auth_empty), toast());
		type(auth, R.id.auth_edt, "abc");
		auth.findViewById(R.id.auth_confirm).performClick();
		// "abc" passes the empty check and, after a wait, leads to the failure toast. The screen
		// stays open and auth stays 0.
		assertTrue(runner.waitFor(() -> auth.getString(R.string.info_auth_failed).equals(toast())));
		assertFalse(auth.isFinishing());
		assertEquals(0, ContextWrap.getSettings().auth);
	}

	@Test
	public void accountSettingsEditTheNameSwitchPricesAndOpenAddresses() throws Exception {
		String phone = signInMerchant();
		MainActivity main = runner.startToMain().get();
		// Waits for the user settings to arrive from the sync before opening the screen that edits
		// them.
		assertTrue(runner.waitFor(() -> UserSettingModel.getUserSetting() != null));
		AccountSet set = openAccountSet(main);
		// A merchant is shown no authentication entry.
		assertEquals(View.GONE, set.findViewById(R.id.auth_layout).getVisibility());

		set.findViewById(R.id.edit_layout).performClick();
		((TextView) set.editDialog.findViewById(R.id.edt_set)).setText("车友之家");
		set.editDialog.findViewById(R.id.set_confirm).performClick();
		assertFalse(set.editDialog.isShowing());
		assertEquals("车友之家", ((TextView) set.findViewById(R.id.app_title)).getText().toString());
		assertEquals("车友之家", ContextWrap.getSettings().app_name);

		// isSyncing is read before and after the show-price button to prove one tap flips it. The
		// one-second idle lets the change take effect.
		boolean showLow = AppConfig.isSyncing;
		set.findViewById(R.id.ui_btn_show1).performClick();
		runner.idle(1000);
		assertEquals(!showLow, AppConfig.isSyncing);

		assertTrue(open(runner, set.findViewById(R.id.address_layout)) instanceof AddressActivity);

		// back on the main screen the name heads the home page and goes to the server
		set.findViewById(R.id.txt_back).performClick();
		assertTrue(set.isFinishing());
		backTo(runner, main);
		main.findViewById(R.id.button_state1).performClick();
		runner.idle(300);
		assertTrue(AppRunner.texts(main.getWindow().getDecorView()).contains("车友之家"));
		// The server copy is polled because the new name reaches it after a delay.
		assertTrue(runner.waitFor(() -> AppRunner.server("getUserSetting?account=" + phone).contains("车友之家")));
	}

	@Test
	public void signingOutClearsTheAccountAndItsAuthLevel() throws Exception {
		signInMerchant();
		MainActivity main = runner.startToMain().get();
		AccountSet set = openAccountSet(main);
		// Signing out must reset both the in-memory AppConfig and the stored settings, including
		// auth and lastPosition. The Mine tab then shows its not-signed-in view.
		set.findViewById(R.id.exit_layout).performClick();

		assertTrue(set.isFinishing());
		assertNull(AppConfig.account);
		assertNull(ContextWrap.getSettings().account);
		assertEquals(0, AppConfig.lastPosition);
		assertEquals(0, ContextWrap.getSettings().auth);
		backTo(runner, main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_login).getVisibility());
	}
}
