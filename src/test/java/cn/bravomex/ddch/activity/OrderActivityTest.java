/*
 * Tests of the order screen: the total after coins and a coupon, the outcome of payment as PayTask
 * answers, a coupon refused below its limit, an order paid wholly in coins, and a payment still
 * awaiting confirmation. The first test reaches the screen from the cart after a real sync. The
 * others use open(), which writes the cart, wallet and coupon into the local database and builds
 * the screen directly. PayTask's paid switch is static, so it is reset after every test to keep
 * the next one unpaid.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.OrderModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.sql.model.WalletModel;

public class OrderActivityTest extends AppTestCase {

	@After
	public void unpaid() {
		// Without this reset, a test that sets paid would leave later tests paying successfully.
		PayTask.setPaidForTest(false);
	}

	@Test
	public void placeAnOrderFromTheCartWithCoinsAndACoupon() throws Exception {
		String name = OrderSupport.newAccount();
		AccountSteps.signIn(name);
		AppRunner runner = new AppRunner();
		OrderSupport.startAndSync(runner);
		ShoppingModel item = new ShoppingModel();
		item.shop_code = 1002;
		item.shop_name = "美孚一号全合成机油 4L";
		item.shop_num = 1;
		// as ProductDetails stores it: the low price; the cart charges the regular one
		item.shop_value = 358.0;
		item.shop_status = 1;
		SqlHelper.insertToDb(item);
		runner.launch();
		Activity main = runner.next(1500);
		main.findViewById(R.id.button_state3).performClick();
		runner.idle(500);
		main.findViewById(R.id.btn_order).performClick();
		ActivityController<OrderActivity> controller = OrderSupport.started(runner, OrderActivity.class);
		OrderActivity order = controller.get();
		String shown = AppRunner.texts(order.getWindow().getDecorView());
		// The whole decor text is matched as one string: name, price times quantity, coins
		// available, the coupon choice, then the total.
		assertTrue(shown, shown.contains("美孚一号全合成机油 4L\n398.00 x 1\n使用积分，可用：50\n选择优惠券\n￥398.00"));

		// 50 coins take 5 yuan off, the coupon (over 100 less 10) another 10
		order.findViewById(R.id.order_coin).performClick();
		order.findViewById(R.id.order_coupon).performClick();
		CouponActivity coupons = OrderSupport.started(runner, CouponActivity.class).get();
		ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		// Row 0 is built through the adapter, so the click does not depend on the list having laid
		// out its children.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(coupons.isFinishing());
		// The order screen picks up the chosen coupon only after a pause and resume.
		controller.pause().resume();
		shown = AppRunner.texts(order.getWindow().getDecorView());
		// 398 less 5 for 50 coins, less 10 for the coupon, gives ￥383.00.
		assertTrue(shown, shown.contains("新人券\n￥383.00"));

		// the Alipay stand-in answers unpaid: nothing is ordered
		order.findViewById(R.id.btn_submit).performClick();
		assertTrue(runner.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, orders(name).length());
		// A failed payment posts no order and keeps the cart row.
		assertEquals(1, SqlHelper.readFromDb(ShoppingModel.class).size());

		PayTask.setPaidForTest(true);
		order.findViewById(R.id.btn_submit).performClick();
		assertTrue(runner.waitFor(() -> order.confirmDialog.isShowing()));
		JSONObject posted = orders(name).getJSONObject(0);
		// o_info lists each item as [code|quantityxprice]; with one item of code 1002 at 398.00 it
		// is "[1002|1x398.00];".
		assertEquals("[1002|1x398.00];", posted.getString("o_info"));
		assertEquals(383.0, posted.getDouble("o_money"), 0.001);
		// A paid order empties the cart and is kept locally with the discounted money of 383.
		assertEquals(0, SqlHelper.readFromDb(ShoppingModel.class).size());
		List stored = SqlHelper.readFromDb(OrderModel.class);
		assertEquals(1, stored.size());
		assertEquals(383.0, ((OrderModel) stored.get(0)).money, 0.001);
		// the coupon and the coins are spent on the server
		assertTrue(runner.waitFor(() -> new JSONObject(AppRunner.server("getCoupon", "account", name))
				.getJSONArray("results").getJSONObject(0).getInt("coupon_status") == 2
				&& new JSONObject(AppRunner.server("getWellet", "account", name)).getJSONArray("results")
						.getJSONObject(0).getInt("a_coin") == 0));

		// Confirming the final dialog closes the order screen.
		order.confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runner.idle(0);
		assertTrue(order.isFinishing());
	}

	@Test
	public void aCouponIsTakenOnlyOverItsLimit() throws Exception {
		// No server account is needed: open() puts everything the screen reads in the local
		// database.
		AccountSteps.signIn("13800000000");
		ActivityController<OrderActivity> controller = open("88.0");
		OrderActivity order = controller.get();
		order.findViewById(R.id.order_coupon).performClick();
		CouponActivity coupons = OrderSupport.started(new AppRunner(), CouponActivity.class).get();
		ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The total of 88 is under the coupon's limit of 100, so picking it shows its text and the
		// list stays open.
		assertEquals("满100减10", ShadowToast.getTextOfLatestToast());
		assertFalse(coupons.isFinishing());
		coupons.finish();
		controller.pause().resume();
		// Nothing was chosen: the label still asks for a coupon, and the total is unchanged.
		assertTrue(AppRunner.texts(order.getWindow().getDecorView()).contains("选择优惠券\n￥88.00"));
	}

	@Test
	public void coinsLowerTheTotalAndAnOrderCoveredByCoinsIsPostedWithoutPaying() throws Exception {
		String name = OrderSupport.newAccount();
		AccountSteps.signIn(name);
		AppRunner runner = new AppRunner();
		OrderActivity order = open("3.5").get();
		TextView total = (TextView) order.findViewById(R.id.order_total);
		order.findViewById(R.id.order_coin).performClick();
		// 50 coins are worth 5, which covers 3.5, so the total drops to ￥0; a second tap turns
		// coins off again.
		assertEquals("￥0", total.getText().toString());
		order.findViewById(R.id.order_coin).performClick();
		assertEquals("￥3.50", total.getText().toString());
		// A third tap turns coins back on, so the order is submitted with a total of 0.
		order.findViewById(R.id.order_coin).performClick();

		order.findViewById(R.id.btn_submit).performClick();
		// A total of 0 needs no payment, so the order is posted directly with o_money 0.
		assertTrue(runner.waitFor(() -> orders(name).length() == 1));
		assertEquals(0, orders(name).getJSONObject(0).getDouble("o_money"), 0.001);
		// 10 coins a yuan: 35 of the 50 are spent
		assertTrue(runner.waitFor(() -> new JSONObject(AppRunner.server("getWellet", "account", name))
				.getJSONArray("results").getJSONObject(0).getInt("a_coin") == 15));
	}

	@Test
	public void aPaymentWaitingForConfirmationOrdersNothing() throws Exception {
		AccountSteps.signIn("13800000000");
		OrderActivity order = open("120.0").get();
		// as AlipayPayTask hands Alipay's answer on after a submit
		order.submitted = true;
		// Message code 4 carries the payment answer; this one has resultStatus 8000.
		Message answer = order.handler.obtainMessage(4, "resultStatus={8000};memo={处理中};result={}");
		order.handler.sendMessage(answer);
		// Idling runs the queued message on the main looper.
		new AppRunner().idle(0);
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		assertFalse(order.submitted);
		// no loading dialog: the order is not posted
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Opens the order screen as the cart does, on the database a first start installs, with one
	 * checked cart row, a wallet of 50 coins and coupon 1 (over 100 less 10).
	 */
	private static ActivityController<OrderActivity> open(String money) throws Exception {
		// copytodb installs the database a first start uses, before the test rows are added on
		// top.
		SqlHelper.copytodb();
		ShoppingModel item = new ShoppingModel();
		item.shop_code = 1003;
		item.shop_num = 1;
		item.shop_value = Double.parseDouble(money);
		item.shop_status = 1;
		SqlHelper.insertToDb(item);
		WalletModel wallet = new WalletModel();
		wallet.a_coin = 50;
		SqlHelper.insertToDb(wallet);
		CouponModel coupon = new CouponModel();
		coupon.coupon_id = 1;
		coupon.coupon_status = 1;
		coupon.coupon_title = "新人券";
		coupon.coupon_text = "满100减10";
		coupon.coupon_money = 10;
		coupon.limit_money = 100;
		// The start and end times are stored as millisecond strings; CouponTest expects the same
		// pair on screen.
		coupon.coupon_starttime = "1704067200000";
		coupon.coupon_endtime = "4102444800000";
		SqlHelper.insertToDb(coupon);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
		// The total reaches the screen as a String extra, parsed from the same text as the cart
		// row's value.
		intent.putExtra("money", money);
		return Robolectric.buildActivity(OrderActivity.class, intent).setup();
	}

	private static JSONArray orders(String name) throws Exception {
		// Orders are looked up on the server by the account name and read from the results array.
		return new JSONObject(AppRunner.server("getOrder", "name", name)).getJSONArray("results");
	}
}
