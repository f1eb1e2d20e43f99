/*
 * Robolectric tests that drive the coupon flows end to end: a coupon granted on the server appears
 * in the wallet and the coupon list, a pushed coupon is claimed from the discover tab, the claim
 * screen answers each server outcome with a message, and the list stamps and filters coupons by
 * status. Each test creates or signs in an account through AccountSteps, starts the app with
 * AppRunner, clicks views, and waits with waitFor or idle for the asynchronous syncs to land. It
 * then checks views, toasts, local CouponModel rows and the server's rows. The private helpers
 * read wallet cells and TextView text by id, build the push message, and tap the claim button.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import app.config.AppConfig;
import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.WelcomeActivity;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;

public class CouponTest extends AppTestCase {

	@Test
	public void theWalletOpensTheUsersCouponsWithTheirDetails() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// The coupon is granted on the server before sign-in, so the sync that follows the start
		// brings it down without any action in the app.
		AppRunner.server("insertCoupon", "account", account, "coupon_id", "1");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();
		// Wallet cell 1 holds the coupon count, and it only reaches "1" once the sync has stored
		// the coupon, so it is polled rather than read at once.
		assertTrue(runner.waitFor(() -> "1".equals(walletValue(main, 1))));

		walletCell(main, 1).performClick();
		CouponActivity coupons = runner.open(CouponActivity.class, 300).get();
		ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		assertTrue(runner.waitFor(() -> list.getChildCount() == 1));
		View row = list.getChildAt(0);
		assertEquals("新人券", text(row, R.id.coupon_txt1));
		// coupon_txt2 shows the coupon's money with two decimals; a coupon_money of 10 is rendered
		// as "10.00".
		assertEquals("10.00", text(row, R.id.coupon_txt2));
		assertEquals("满100减10", text(row, R.id.coupon_txt3));
		// day() formats in the JVM's default time zone, so the expected start and end days are
		// whatever that zone gives for these instants, as yyyy-MM-dd.
		assertEquals(day(1704067200000L), text(row, R.id.right_txt2));
		assertEquals(day(4102444800000L), text(row, R.id.right_txt3));
		// A usable coupon shows no stamp overlay; the last test shows the used and overdue stamps
		// for the other statuses.
		assertEquals(View.GONE, row.findViewById(R.id.coupon_layout).getVisibility());
	}

	@Test
	public void aPushedCouponIsClaimedFromTheDiscoverTabAndThenListed() throws Exception {
		String account = AccountSteps.newAccount("123456");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		ActivityController<MainActivity> mainController = runner.startToMain();
		MainActivity main = mainController.get();
		// The page must be served from the same host property the app talks to, so the claim
		// screen can load it.
		String page = "http://" + System.getProperty("ddch.server.host") + "/page/coupon2.html";
		// The account has no coupons yet; the push is what puts coupon 2 in front of the user, as
		// the first discover item clicked below.
		push(runner, "2", page);
		main.findViewById(R.id.button_state2).performClick();
		runner.idle(500);
		GridView discover = (GridView) main.findViewById(R.id.discover_grid);
		assertTrue(runner.waitFor(() -> discover.getChildCount() > 0));
		discover.performItemClick(discover.getChildAt(0), 0, 0);

		// Main is paused before the next screen is built, as it would be when a real activity
		// covers it.
		mainController.pause();
		GetCouponActivity claim = runner.open(GetCouponActivity.class, 300).get();
		WebView web = (WebView) claim.findViewById(R.id.everyday_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		runner.idle(1000); // the button comes alive after a second
		claim.findViewById(R.id.everyday_btn).performClick();
		// Success is read from the toast, then confirmed on both sides: the server row for coupon
		// 2 and, after the next sync, the local CouponModel row.
		assertTrue(runner.waitFor(() -> claim.getString(R.string.info_coupon_suc).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("2", UserData.rows("getCoupon", "account", account).getJSONObject(0).getString("coupon_id"));
		assertTrue(runner.waitFor(() -> CouponModel.getCoupon(2) != null));

		claim.finish();
		// Resuming main lets the Mine tab refresh, so the wallet count below reflects the claim
		// without waiting.
		mainController.resume();
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		assertEquals("1", walletValue(main, 1));
		walletCell(main, 1).performClick();
		CouponActivity coupons = runner.open(CouponActivity.class, 300).get();
		ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		assertTrue(runner.waitFor(() -> list.getChildCount() == 1));
		// The one row is the claimed coupon, identified by its title.
		assertEquals("机油券", text(list.getChildAt(0), R.id.coupon_txt1));
	}

	@Test
	public void aPushTapOpensTheClaimAndTheServerAnswersTellTheOutcome() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// Coupon 3 is granted before the push, so the first claim below meets a coupon the account
		// already holds.
		AppRunner.server("insertCoupon", "account", account, "coupon_id", "3");
		AccountSteps.signIn(account);
		AppRunner runner = new AppRunner();
		runner.startToMain();
		String page = "http://" + System.getProperty("ddch.server.host") + "/page/coupon3.html";
		push(runner, "3", page);
		NotificationManager nm = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is the intent a tap would send; it is read from the
		// shadowed PendingIntent.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// the tap starts the app from its launcher, which hands the push on to the main screen
		Robolectric.buildActivity(WelcomeActivity.class, tap).setup();
		// The welcome screen is expected to start MainActivity within the wait, carrying the push
		// along.
		assertTrue(runner.next(1500) instanceof MainActivity);

		GetCouponActivity claim = runner.open(GetCouponActivity.class, 300).get();
		assertEquals(page, shadowOf((WebView) claim.findViewById(R.id.everyday_web)).getLastLoadedUrl());
		runner.idle(1000);
		// 53: already claimed
		assertEquals(claim.getString(R.string.info_coupon_failure), claimAnswer(runner, claim));

		// 52: no such coupon; 51: the server knows no such account
		claim = claimScreen(runner, "99");
		assertEquals(claim.getString(R.string.info_coupon_error), claimAnswer(runner, claim));
		// This phone number is signed in without creating an account first.
		AccountSteps.signIn("15799999999");
		claim = claimScreen(runner, "1");
		assertEquals(claim.getString(R.string.info_coupon_failure), claimAnswer(runner, claim));
		// signed out: asked to sign in first
		AccountSteps.signIn(null);
		claim = claimScreen(runner, "1");
		assertEquals(claim.getString(R.string.info_14), claimAnswer(runner, claim));
		// Only the row granted at the start exists: none of the four refused claims added one.
		assertEquals(1, UserData.rows("getCoupon", "account", account).length());
	}

	@Test
	public void statusStampsAndTheOrderChoiceFollowTheCouponStatus() throws Exception {
		AppRunner runner = new AppRunner();
		// No account is signed in; the coupons are written straight into the local table instead
		// of coming from a sync.
		runner.startToMain();
		// coupons as the sync stores them: usable, used, expired
		for (int status = 1; status <= 3; status++) {
			CouponModel c = new CouponModel();
			c.coupon_id = status;
			c.coupon_status = status;
			c.coupon_title = "券" + status;
			c.coupon_text = "满" + status + "00可用";
			// Limits come out as 100, 200 and 300 for statuses 1 to 3.
			c.limit_money = status * 100;
			SqlHelper.insertToDb(c);
		}
		// Built without extras, the list shows coupons of every status.
		CouponActivity all = Robolectric.buildActivity(CouponActivity.class).setup().get();
		ListView list = (ListView) all.findViewById(R.id.coupon_list);
		runner.idle(100);
		assertEquals(3, list.getChildCount());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.coupon_layout).getVisibility());
		assertStamp(list.getChildAt(1), View.VISIBLE, View.GONE);
		// Rows follow the insertion order: status 1 has no overlay, status 2 shows the used stamp,
		// and status 3 shows the overdue stamp.
		assertStamp(list.getChildAt(2), View.GONE, View.VISIBLE);

		// choosing for an order (type 1) lists the usable ones only, and one whose limit the order passes
		CouponModel c = new CouponModel();
		c.coupon_id = 4;
		c.coupon_status = 1;
		c.coupon_text = "满400可用";
		c.limit_money = 400;
		SqlHelper.insertToDb(c);
		// Type 1 is the order-choice mode, and money is the order total the coupon limits are
		// compared against.
		Intent choose = new Intent(runner.app, CouponActivity.class).putExtra("type", 1).putExtra("money", 300.0);
		CouponActivity order = Robolectric.buildActivity(CouponActivity.class, choose).setup().get();
		ListView usable = (ListView) order.findViewById(R.id.coupon_list);
		runner.idle(100);
		// Coupons 1 and 4 are the status-1 rows; the used and expired ones are left out.
		assertEquals(2, usable.getChildCount());
		usable.performItemClick(usable.getChildAt(1), 1, 0);
		// Row 1 is coupon 4, whose limit of 400 exceeds the 300 order, so tapping it shows its
		// text and the screen stays open.
		assertEquals("满400可用", ShadowToast.getTextOfLatestToast());
		assertTrue(!order.isFinishing());
		usable.performItemClick(usable.getChildAt(0), 0, 0);
		// Row 0 is coupon 1 (limit 100, at most 300): the choice is handed back through the static
		// AppConfig.selectedId, and the screen finishes.
		assertEquals(1, AppConfig.selectedId);
		assertTrue(order.isFinishing());
	}

	private static void assertStamp(View row, int used, int overdue) {
		// The overlay must be visible before either stamp can show; the used and overdue stamps
		// are then checked one by one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.coupon_layout).getVisibility());
		assertEquals(used, row.findViewById(R.id.coupon_used).getVisibility());
		assertEquals(overdue, row.findViewById(R.id.coupon_overdue).getVisibility());
	}

	/** A push carrying a coupon, as the push channel delivers it. */
	private static void push(AppRunner runner, String couponId, String url) throws Exception {
		// The body asks the app to be opened on tap (after_open "go_app"), and the extra carries
		// the coupon id and page URL the app reads from the push.
		JSONObject json = new JSONObject().put("body", new JSONObject().put("title", "领券").put("text", "优惠券到")
				.put("after_open", "go_app")).put("extra", new JSONObject().put("coupon_id", couponId).put("url", url));
		PushAgent.getInstance(runner.app).deliver(new UMessage(json));
		// The idle lets the delivery post its notification and store the item before the caller
		// looks for them.
		runner.idle(100);
	}

	/** The claim screen for a coupon as a discover item opens it, with its button alive. */
	private static GetCouponActivity claimScreen(AppRunner runner, String couponId) {
		Intent intent = new Intent(runner.app, GetCouponActivity.class).putExtra("couponId", couponId);
		GetCouponActivity claim = Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
		// The second of idle time lets the claim button become active, as the push path needs too.
		runner.idle(1000);
		return claim;
	}

	/** Taps the claim button and gives the message the app shows. */
	private static String claimAnswer(AppRunner runner, GetCouponActivity claim) throws Exception {
		// The toast record is cleared so a message from the previous claim is not taken for this
		// one.
		ShadowToast.reset();
		Thread.sleep(800); // the app drops a repeated toast within 800 ms
		claim.findViewById(R.id.everyday_btn).performClick();
		assertTrue(runner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		return ShadowToast.getTextOfLatestToast();
	}

	private static View walletCell(MainActivity main, int index) {
		// Children of wallet_layout are indexed by position: index 1 is the coupon count here, and
		// the coin test reads index 2.
		return ((ViewGroup) main.findViewById(R.id.wallet_layout)).getChildAt(index);
	}

	private static String walletValue(MainActivity main, int index) {
		return text(walletCell(main, index), R.id.wallet_value);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
