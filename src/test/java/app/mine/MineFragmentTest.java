package app.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.LoginActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.AboutActivity;
import cn.bravomex.ddch.activity.AccountSet;
import cn.bravomex.ddch.activity.CommonActivity;
import cn.bravomex.ddch.activity.ContactUsActivity;
import cn.bravomex.ddch.activity.CouponActivity;
import cn.bravomex.ddch.activity.EverydayActivity;
import cn.bravomex.ddch.activity.FeedbackMain;
import cn.bravomex.ddch.activity.OrderHistory;
import cn.bravomex.ddch.activity.UserData;
import cn.bravomex.ddch.activity.WalletActivity;

public class MineFragmentTest extends AppTestCase {

	@Test
	public void signedInShowsTheAccountAndWalletAndEachRowOpensItsScreen() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// The wallet is written on the server before sign-in so that the app's sync fetches it,
		// and insertCoupon gives the account one coupon, id 1, which later shows as the coupon
		// count 1 and travels to CouponActivity.
		AppRunner.server("updateWellet", "json", "{\"account\":\"" + account
				+ "\",\"a_balance\":12.5,\"a_coin\":7,\"a_count\":3,\"type\":\"update\"}");
		AppRunner.server("insertCoupon", "account", account, "coupon_id", "1");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		Activity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();
		// 100 ms of fake looper time lets the tab switch settle before its views are read.
		runner.idle(100);

		assertEquals(View.VISIBLE, main.findViewById(R.id.have_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.no_login).getVisibility());
		assertEquals(account, ((TextView) main.findViewById(R.id.account_name)).getText().toString());
		// the wallet and coupons come with the sync, which then asks the page to refresh
		assertTrue(runner.waitFor(() -> "12.50 1 7 3".equals(walletFigures(main))));

		// Row 2 is not clicked through rows; setting_layout is clicked by its id instead.
		assertOpens(runner, rows(main, 0), EverydayActivity.class);
		assertOpens(runner, rows(main, 1), OrderHistory.class);
		assertOpens(runner, main.findViewById(R.id.setting_layout), CommonActivity.class);
		assertOpens(runner, rows(main, 3), ContactUsActivity.class);
		assertOpens(runner, rows(main, 4), FeedbackMain.class);
		assertOpens(runner, rows(main, 5), AboutActivity.class);
		assertOpens(runner, main.findViewById(R.id.account_layout), AccountSet.class);
		// The balance, coin and count cells open WalletActivity with type 1, 2 or 3 and the figure
		// they show as a string; the 12.5 balance arrives formatted as 12.50.
		Intent balance = assertOpens(runner, walletCell(main, 0), WalletActivity.class);
		assertEquals(1, balance.getIntExtra("type", 0));
		assertEquals("12.50", balance.getStringExtra("money"));
		Intent coupons = assertOpens(runner, walletCell(main, 1), CouponActivity.class);
		assertArrayEquals(new int[] { 1 }, coupons.getIntArrayExtra("coupon_id"));
		Intent coins = assertOpens(runner, walletCell(main, 2), WalletActivity.class);
		assertEquals(2, coins.getIntExtra("type", 0));
		assertEquals("7", coins.getStringExtra("coin"));
		Intent count = assertOpens(runner, walletCell(main, 3), WalletActivity.class);
		assertEquals(3, count.getIntExtra("type", 0));
		assertEquals("3", count.getStringExtra("count"));
	}

	@Test
	public void signedOutOffersLoginAndKeepsTheAccountRowsClosed() throws Exception {
		AppRunner runner = new AppRunner();
		Activity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);

		assertEquals(View.VISIBLE, main.findViewById(R.id.no_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.have_login).getVisibility());
		// Signed out, the order row, the setting row and the balance cell each start nothing and
		// show the info_14 toast instead.
		for (View row : new View[] { rows(main, 1), main.findViewById(R.id.setting_layout), walletCell(main, 0) }) {
			// Resetting first makes the latest toast the one this click produced.
			ShadowToast.reset();
			row.performClick();
			assertNull(shadowOf(runner.app).getNextStartedActivity());
			assertEquals(main.getString(R.string.info_14), ShadowToast.getTextOfLatestToast());
			Thread.sleep(800); // the app drops a repeated toast within 800 ms
		}
		assertOpens(runner, main.findViewById(R.id.btn_login), LoginActivity.class);
	}

	@Test
	public void aFreshAccountGetsAnEmptyWalletOnTheServer() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// Before the app has run for this account, the server holds no wallet row for it.
		assertEquals(0, UserData.rows("getWellet", "account", account).length());
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		Activity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();

		// The app creates the wallet row itself once the tab opens; waitFor polls the server for
		// up to 20 s of real time until the row appears.
		assertTrue(runner.waitFor(() -> UserData.rows("getWellet", "account", account).length() == 1));
		JSONArray wallet = UserData.rows("getWellet", "account", account);
		assertEquals(0, wallet.getJSONObject(0).getInt("a_coin"));
		assertEquals(0.0, wallet.getJSONObject(0).getDouble("a_balance"), 0);
		assertEquals("0.00 0 0 0", walletFigures(main));
	}

	/** The setting rows in page order: 0-2 in the first block (2 is the wallet), 3-5 in the second. */
	private static View rows(Activity main, int index) {
		// Example: index 4 is below 3, so it selects tab4_layout2, and 4 % 3 makes it child 1 of
		// that block.
		ViewGroup block = (ViewGroup) main.findViewById(index < 3 ? R.id.tab4_layout1 : R.id.tab4_layout2);
		return block.getChildAt(index % 3);
	}

	private static View walletCell(Activity main, int index) {
		// There is no bounds check; an index past the last child makes getChildAt return null, and
		// the caller then throws.
		return ((ViewGroup) main.findViewById(R.id.wallet_layout)).getChildAt(index);
	}

	/** Balance, coupons, coins and count as the wallet strip shows them. */
	private static String walletFigures(Activity main) {
		StringBuilder out = new StringBuilder();
		// The four wallet_value texts are joined with single spaces and no leading space; for
		// example, 12.50, 1, 7 and 3 give "12.50 1 7 3".
		for (int i = 0; i < 4; i++) {
			out.append(i == 0 ? "" : " ")
					.append(((TextView) walletCell(main, i).findViewById(R.id.wallet_value)).getText());
		}
		return out.toString();
	}

	private static Intent assertOpens(AppRunner runner, View row, Class<? extends Activity> screen) {
		row.performClick();
		// getNextStartedActivity pops the oldest started intent, so each click must start exactly
		// one activity; a click that starts none leaves null here, and getComponent then throws.
		Intent intent = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
