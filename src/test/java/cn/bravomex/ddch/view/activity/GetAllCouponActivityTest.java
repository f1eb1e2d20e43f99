/*
 * Tests the claim-all-coupons screen: a signed-in user sees three coupons, and claiming the second
 * closes the screen, shows a success toast, sets the wallet flag and brings coupon 2 into the
 * local coupons. Without an account a claim only asks to sign in, and a user already holding
 * coupon 1 cannot claim another. Accounts are registered on the server under names taken from a
 * counter shared by the tests, then signed in by writing both the stored setting and
 * AppConfig.account.
 */
package cn.bravomex.ddch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;

public class GetAllCouponActivityTest extends AppTestCase {
	/**
	 * Shared by every test in the class and never reset, so each freshAccount call starts from a
	 * number not tried before.
	 */
	private static int accounts = 0;

	@Test
	public void listsEveryCouponAndClaimsTheTappedOne() throws Exception {
		AppRunner runner = new AppRunner();
		// The database is laid down before any coupon row is read or written.
		SqlHelper.copytodb();
		signIn(freshAccount());
		GetAllCouponActivity screen = Robolectric.buildActivity(GetAllCouponActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.coupon_list);
		// The list fills after the server answers; waiting for an adapter and three drawn rows
		// makes sure the texts read next exist.
		assertTrue(runner.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3));
		// Rows are read top to bottom; only the whole first coupon and the title of the second are
		// checked.
		assertTrue(AppRunner.texts(list).startsWith("新人券\n10.00\n满100减10\n2024-01-01\n2100-01-01\n点击领取\n机油券\n"));

		// Position 1 is the second coupon, the one the server later returns as coupon 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertTrue(runner.waitFor(screen::isFinishing));
		assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
		// A successful claim also sets the wallet flag, besides closing the screen.
		assertTrue(AppConfig.isWalletLoaded);
		// the claimed coupon is fetched back into the user's coupons
		assertTrue(runner.waitFor(() -> CouponModel.getCoupon(2) != null));
	}

	@Test
	public void claimsNeedAnAccountAndNoCouponOfTheListHeldYet() throws Exception {
		AppRunner runner = new AppRunner();
		SqlHelper.copytodb();
		GetAllCouponActivity screen = Robolectric.buildActivity(GetAllCouponActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.coupon_list);
		// This test signs no account in before the first tap, so the claim stops at the sign-in
		// toast and the screen stays open.
		assertTrue(runner.waitFor(() -> list.getChildCount() == 3));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// a user who already holds coupon 1 sees it marked as got and cannot claim another
		String name = freshAccount();
		signIn(name);
		CouponModel held = new CouponModel();
		held.coupon_id = 1;
		held.coupon_status = 1;
		// The held coupon is written straight into the local table, so only the app knows of it;
		// the server has no claim for this account.
		SqlHelper.insertToDb(held);
		screen = Robolectric.buildActivity(GetAllCouponActivity.class).setup().get();
		ListView list2 = (ListView) screen.findViewById(R.id.coupon_list);
		assertTrue(runner.waitFor(() -> list2.getChildCount() == 3));
		// Once coupon 1 is held the rows differ: coupon_layout shows on the first row and is gone
		// on the second.
		assertEquals(View.VISIBLE, list2.getChildAt(0).findViewById(R.id.coupon_layout).getVisibility());
		assertEquals(View.GONE, list2.getChildAt(1).findViewById(R.id.coupon_layout).getVisibility());
		// Clearing the toast record first lets the null check below prove this tap raised no toast
		// at all.
		ShadowToast.reset();
		list2.performItemClick(list2.getChildAt(1), 1, 0);
		// Waits before the checks so that a late reply would already have shown a toast or closed
		// the screen.
		runner.idle(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The server still counts zero coupons for the account, so the tap sent no claim.
		assertTrue(AppRunner.server("getCoupon?account=" + name).startsWith("{\"count\":0,"));
	}

	private static void signIn(String name) throws Exception {
		// Both places are written so code reading either the stored setting or AppConfig sees the
		// same user.
		ContextWrap.updateSetting("account", name);
		AppConfig.account = name;
	}

	/** Registers a new account on the server stand-in and returns its name. */
	private static String freshAccount() throws Exception {
		while (true) {
			// The counter is padded to four digits after 1370013, so count 12 gives 13700130012.
			String name = "1370013" + String.format("%04d", ++accounts);
			// Only an answer of "1" returns the name; any other answer moves on to the next
			// number.
			if (AppRunner.server("register?name=" + name + "&password=123456&phone=" + name + "&salers=").equals("1")) {
				return name;
			}
		}
	}

}
