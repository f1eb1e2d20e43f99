/*
 * Tests of the product details screen, reached through ShopFlow's start, openProduct and back
 * calls. They cover the price shown to signed-out users and to merchants of different settings,
 * description rows built from pictures, text and contact lines, a web-page description with error
 * and reload, the quantity dialog's bounds, adding to the cart with its badges, buy-now, and a
 * price a merchant sets. Views are read by id through the text helpers, and cart and price state
 * are read from the local database.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.sql.model.UserValueModel;

public class ProductDetailsTest extends AppTestCase {

	/**
	 * The contact lines closing every description, with their CRLF breaks kept exactly as the
	 * screen holds them.
	 */
	private static final String CONTACTS = "客服电话：0374-1234567\r\n\r\n工作时间：9:00-18:00\r\n";

	@Test
	public void showsTheProductWithItsPriceAndDescriptionRows() throws Exception {
		ShopFlow flow = new ShopFlow();
		flow.start(1004);
		ActivityController<ProductDetails> screen = flow.openProduct(1001);
		ProductDetails details = screen.get();
		assertEquals("壳牌喜力机油 4L", text(details, R.id.product_title));
		// signed out: the list price alone
		assertEquals("￥268.00", text(details, R.id.txt_money));
		assertEquals(View.GONE, details.findViewById(R.id.txt_money2).getVisibility());
		// a picture row, a text row, then the contact lines
		assertEquals(Arrays.asList(host("/img/d1001.png"), "适用于大部分家用轿车，建议每5000公里更换。", CONTACTS),
				details.contentList);
		LinearLayout rows = (LinearLayout) details.findViewById(R.id.grid_layout);
		assertEquals(3, rows.getChildCount());
		// A picture row shows its image view and hides its text view.
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.image_item).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.text_item).getVisibility());
		assertEquals(CONTACTS, text(rows.getChildAt(2), R.id.text_item));

		// a numbered picture with a count of 3 stands for three pictures
		details.findViewById(R.id.pro_back).performClick();
		flow.back(screen);
		details = flow.openProduct(1004).get();
		// The expected list for 1004 is three numbered pictures, img01 to img03, followed by the
		// contacts, one row each.
		assertEquals(Arrays.asList(host("/img/d1004_img01.png"), host("/img/d1004_img02.png"),
				host("/img/d1004_img03.png"), CONTACTS), details.contentList);
		assertEquals(4, ((LinearLayout) details.findViewById(R.id.grid_layout)).getChildCount());
	}

	@Test
	public void aWebPageDescriptionShowsAndIsRefreshedAfterAnError() throws Exception {
		ShopFlow flow = new ShopFlow();
		flow.start(1002);
		ProductDetails details = flow.openProduct(1002).get();
		WebView web = (WebView) details.findViewById(R.id.product_web);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.product_scrView).getVisibility());
		// The page is loaded with usertype and userarea query parameters added; a signed-out user
		// gets the values shown.
		assertEquals(host("/page/p1002.html?usertype=0&userarea=0374"), shadowOf(web).getLastLoadedUrl());

		// the page fails to load: the error view replaces it, and a tap on it loads it again
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_error).getVisibility());
		details.findViewById(R.id.lable_refrush).performClick();
		assertEquals(View.GONE, details.findViewById(R.id.layout_error).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		// The refresh tap reloads the page once, rather than loading the URL again.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void merchantWhoseSettingShowsTheLowPriceSeesItAlone() throws Exception {
		AccountSteps.signIn(ShopFlow.newMerchant(0));
		ShopFlow flow = new ShopFlow();
		flow.start(1001);
		// Opening waits until the synced settings are in place, since the price display depends on
		// them.
		assertTrue(flow.runner.waitFor(() -> AppConfig.lastPosition == 1 && AppConfig.isSyncing));
		ProductDetails details = flow.openProduct(1001).get();
		assertEquals(View.GONE, details.findViewById(R.id.txt_money).getVisibility());
		// With this setting, only the low price of 238 shows, and the list price is hidden.
		assertEquals("￥238.00", text(details, R.id.txt_money2));
		assertEquals(CONTACTS, details.contentList.get(details.contentList.size() - 1));
	}

	@Test
	public void quantityDialogStaysBetweenOneAndTheStock() throws Exception {
		ShopFlow flow = new ShopFlow();
		flow.start(1005);
		ProductDetails details = flow.openProduct(1005).get();
		details.findViewById(R.id.btn_buy).performClick();
		Dialog dialog = ShopFlow.dialog();
		assertEquals("1", text(dialog.getWindow().getDecorView(), R.id.shop_number));
		dialog.findViewById(R.id.shop_dec).performClick();
		// A decrement at 1 leaves the count at 1.
		assertEquals("1", text(dialog.getWindow().getDecorView(), R.id.shop_number));
		for (int i = 0; i < 30; i++) {
			dialog.findViewById(R.id.shop_add).performClick();
		}
		// 30 in stock
		assertEquals("30", text(dialog.getWindow().getDecorView(), R.id.shop_number));
		// Thirty taps from 1 would pass the stock of 30, so the count stops at 30 and the limit
		// toast shows.
		assertEquals("限购 30", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.shop_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling stores nothing in the cart.
		assertTrue(SqlHelper.readFromDb(ShoppingModel.class).isEmpty());

		// buy-now asks through the same dialog, opened at the quantity already in the cart
		details.findViewById(R.id.btn_buy).performClick();
		ShopFlow.dialog().findViewById(R.id.shop_add).performClick();
		ShopFlow.dialog().findViewById(R.id.shop_confirm).performClick();
		details.findViewById(R.id.btn_buy_now).performClick();
		// One add from 1 stored 2 in the cart, so the buy-now dialog opens at 2.
		assertEquals("2", text(ShopFlow.dialog().getWindow().getDecorView(), R.id.shop_number));
		ShopFlow.dialog().findViewById(R.id.shop_cancel).performClick();

		// a cart row above the stock opens at the stock, and the stock is what is kept
		ShoppingModel row = (ShoppingModel) SqlHelper.readFromDb(ShoppingModel.class).get(0);
		row.shop_num = 40;
		SqlHelper.updateDb(row);
		details.findViewById(R.id.btn_buy).performClick();
		// A stored quantity of 40 is over the stock of 30, so the dialog opens at 30, and
		// confirming writes 30 back.
		assertEquals("30", text(ShopFlow.dialog().getWindow().getDecorView(), R.id.shop_number));
		ShopFlow.dialog().findViewById(R.id.shop_confirm).performClick();
		assertEquals(30, ((ShoppingModel) SqlHelper.readFromDb(ShoppingModel.class).get(0)).shop_num);
	}

	@Test
	public void addToCartStoresTheItemAndUpdatesTheBadges() throws Exception {
		ShopFlow flow = new ShopFlow();
		MainActivity main = flow.start(1001);
		ActivityController<ProductDetails> screen = flow.openProduct(1001);
		ProductDetails details = screen.get();
		assertEquals(View.GONE, details.findViewById(R.id.btn_shop_point).getVisibility());
		details.findViewById(R.id.btn_buy).performClick();
		Dialog dialog = ShopFlow.dialog();
		dialog.findViewById(R.id.shop_add).performClick();
		dialog.findViewById(R.id.shop_confirm).performClick();
		assertFalse(dialog.isShowing());

		List<?> cart = SqlHelper.readFromDb(ShoppingModel.class);
		assertEquals(1, cart.size());
		ShoppingModel item = (ShoppingModel) cart.get(0);
		assertEquals(1001, item.shop_code);
		assertEquals("壳牌喜力机油 4L", item.shop_name);
		assertEquals(2, item.shop_num);
		// shop_libnum holds the stock taken from the product, 300 here.
		assertEquals(300, item.shop_libnum);
		assertEquals(1, item.shop_status);
		// The badge counts cart rows, not units: two units in one row show "1".
		assertEquals("1", text(details, R.id.btn_shop_point));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_shop_point).getVisibility());

		// adding again changes the quantity of the same row
		details.findViewById(R.id.btn_buy).performClick();
		ShopFlow.dialog().findViewById(R.id.shop_add).performClick();
		ShopFlow.dialog().findViewById(R.id.shop_confirm).performClick();
		cart = SqlHelper.readFromDb(ShoppingModel.class);
		assertEquals(1, cart.size());
		// The second add of one unit starts from the stored 2 and updates the same row to 3, not a
		// new one.
		assertEquals(3, ((ShoppingModel) cart.get(0)).shop_num);

		// back on the home tab, the cart tab carries the badge
		details.findViewById(R.id.pro_back).performClick();
		flow.back(screen);
		TextView badge = (TextView) main.findViewById(R.id.txt_state3);
		assertTrue(flow.runner.waitFor(() -> badge.getVisibility() == View.VISIBLE));
		// The home tab's cart badge shows the one row, not the three units.
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void buyNowAddsTheItemAndGoesToTheCartTab() throws Exception {
		ShopFlow flow = new ShopFlow();
		MainActivity main = flow.start(1003);
		ActivityController<ProductDetails> screen = flow.openProduct(1003);
		screen.get().findViewById(R.id.btn_buy_now).performClick();
		ShopFlow.dialog().findViewById(R.id.shop_confirm).performClick();
		// Confirming buy-now finishes the details screen and switches main to the cart tab, where
		// the added row shows quantity 1.
		assertTrue(screen.get().isFinishing());
		flow.back(screen);
		assertTrue(main.findViewById(R.id.button_state3).isSelected());
		assertEquals("博世无骨雨刷\n88.00\n-\n1\n+\n", AppRunner.texts(main.findViewById(R.id.grid_item)));
	}

	@Test
	public void merchantKeepsAPriceOfTheirOwn() throws Exception {
		AccountSteps.signIn(ShopFlow.newMerchant(2));
		ShopFlow flow = new ShopFlow();
		MainActivity main = flow.start(1001);
		assertTrue(flow.runner.waitFor(() -> AppConfig.lastPosition == 1 && AppConfig.isSyncing
				&& AppConfig.isNotifyEnabled));
		ActivityController<ProductDetails> screen = flow.openProduct(1001);
		ProductDetails details = screen.get();
		// both prices: the list price struck through, then the low price
		assertEquals("￥268.00", text(details, R.id.txt_money));
		// The low price is shown without a currency sign and with a leading space, after the
		// struck list price.
		assertEquals(" 238.00", text(details, R.id.txt_money2));

		details.findViewById(R.id.txt_money).performClick();
		Dialog dialog = ShopFlow.dialog();
		EditText value = (EditText) dialog.findViewById(R.id.value_set);
		// The price dialog opens filled with the current list price.
		assertEquals("268.00", value.getText().toString());
		// an empty or zero value is ignored and the dialog stays
		for (String ignored : new String[] { "", "0" }) {
			value.setText(ignored);
			dialog.findViewById(R.id.value_confirm).performClick();
			assertTrue(dialog.isShowing());
			assertNull(UserValueModel.getValuebyCodeid(1001));
		}
		value.setText("250");
		dialog.findViewById(R.id.value_confirm).performClick();
		assertFalse(dialog.isShowing());
		// The value is stored per product code in UserValueModel and replaces the list price on
		// screen.
		assertEquals(250.0, UserValueModel.getValuebyCodeid(1001).money, 0);
		assertEquals("￥250.00", text(details, R.id.txt_money));

		// the price is kept: the home tab and the product opened again show it
		details.findViewById(R.id.pro_back).performClick();
		flow.back(screen);
		// The home tab shows the merchant's price without decimals.
		assertEquals("￥250", text(ShopFlow.tagged(main.getWindow().getDecorView(), 1001), R.id.text_money));
		assertEquals("￥250.00", text(flow.openProduct(1001).get(), R.id.txt_money));
	}

	private static String host(String path) {
		return "http://" + System.getProperty("ddch.server.host") + path;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
