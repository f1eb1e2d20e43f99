/*
 * A test of the wallet on the account tab. It gives a new account server-side wallet figures and
 * one coupon, signs in, and checks the summary rows on the common list screen. Each row is then
 * tapped: three of them open WalletActivity with their own figure, and the coupon row opens
 * CouponActivity with the coupon ids.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;

public class WalletTest extends AppTestCase {

	@Test
	public void theWalletShowsBalanceCouponsCoinsAndCountAndOpensEach() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// Balance 12.5, coins 7 and count 3 are set on the server, together with coupon 2; the
		// assertions below read these values back.
		AppRunner.server("updateWellet", "json", "{\"account\":\"" + account
				+ "\",\"a_balance\":12.5,\"a_coin\":7,\"a_count\":3,\"type\":\"update\"}");
		AppRunner.server("insertCoupon", "account", account, "coupon_id", "2");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// The coins figure is filled in only after the wallet data arrives, so the test waits
		// until the third entry of wallet_layout reads "7".
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		TextView coins = (TextView) ((ViewGroup) main.findViewById(R.id.wallet_layout)).getChildAt(2)
				.findViewById(R.id.wallet_value);
		assertTrue(runner.waitFor(() -> "7".equals(coins.getText().toString())));

		main.findViewById(R.id.setting_layout).performClick();
		CommonActivity wallet = runner.open(CommonActivity.class, 300).get();
		ListView list = (ListView) wallet.findViewById(R.id.common_listview);
		// The balance is shown with two decimals, so 12.5 becomes "12.50". The coupon figure is
		// the number of coupons, and that is 1 after the single insert.
		assertEquals("账户余额 ￥ 12.50|优惠券 1|积分 7|可用次数 3", rows(list));

		assertEquals("￥ 12.50", walletScreen(runner, list, 0));
		assertEquals("7 积分", walletScreen(runner, list, 2));
		// The count figure ends in a space, as the screen writes the number, a space and then an
		// empty unit.
		assertEquals("3 ", walletScreen(runner, list, 3));
		// The coupon row opens CouponActivity instead of WalletActivity, passing the account's
		// coupon ids as an int array.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent coupons = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
		assertArrayEquals(new int[] { 2 }, coupons.getIntArrayExtra("coupon_id"));
	}

	/** Taps a wallet row and gives the figure the wallet screen it opens shows. */
	private static String walletScreen(AppRunner runner, ListView list, int row) throws Exception {
		// The item click needs the row's own view and its position; the id argument is 0.
		list.performItemClick(list.getChildAt(row), row, 0);
		WalletActivity screen = runner.open(WalletActivity.class, 300).get();
		return ((TextView) screen.findViewById(R.id.txt_wallet_title)).getText().toString();
	}

	/**
	 * Only rows that are laid out as children of the list are read. Each is written as its title
	 * and info separated by a space, with rows joined by "|".
	 */
	private static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			out.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.common_title)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.common_info)).getText());
		}
		return out.toString();
	}
}
