/*
 * Robolectric tests that drive the cart tab of MainActivity through ShopFlow. Each test starts the
 * app, optionally adds products from their pages, and opens the cart with button_state3. The tests
 * then check row texts, totals, select-all, stock limits, edit-mode deletion, the empty state and
 * the intent sent to OrderActivity. main is set anew by each test through openCart or flow.start.
 * idle(300) after each tap lets queued UI work finish before the next assertion.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.OrderActivity;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.ShopFlow;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;

public class CartFragmentTest extends AppTestCase {

	private final ShopFlow flow = new ShopFlow();
	private MainActivity main;

	@Test
	public void listsTheCartWithPicturesNamesPricesAndCounts() throws Exception {
		// Product 1001 costs 268.00 and is added twice; 1003 costs 88.00 and is added once. With
		// both selected the total is 268*2+88 = 624.
		openCart(1001, 2, 1003, 1);
		// texts joins each text view in the row with a newline: name, price, minus, count, plus.
		assertEquals("壳牌喜力机油 4L\n268.00\n-\n2\n+\n", AppRunner.texts(row(0)));
		assertEquals("博世无骨雨刷\n88.00\n-\n1\n+\n", AppRunner.texts(row(1)));
		ImageView icon = (ImageView) row(0).findViewById(R.id.item_icon);
		// Polls until the image loader has put a bitmap 240 pixels wide into the first row's icon.
		assertTrue(flow.runner.waitFor(() -> {
			Drawable picture = icon.getDrawable();
			return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 240;
		}));
		// every item starts selected
		assertEquals("624.0", total());
		assertTrue(selectAll().isChecked());
		// a tap on the name opens the product
		row(1).findViewById(R.id.txt_buy_name).performClick();
		Intent product = shadowOf(flow.runner.app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), product.getComponent().getClassName());
		// The product code travels as the int extra code_id.
		assertEquals(1003, product.getIntExtra("code_id", -1));
	}

	@Test
	public void countChangesWithinOneAndTheStock() throws Exception {
		// 30 in stock
		openCart(1005, 29, 1003, 1);
		row(0).findViewById(R.id.txt_add).performClick();
		flow.runner.idle(300);
		assertEquals("30", count(0));
		assertEquals("18058.0", total());
		row(0).findViewById(R.id.txt_add).performClick();
		flow.runner.idle(300);
		assertEquals("30", count(0));
		// A second tap at the stock limit keeps the count at 30 and only shows the limit toast.
		assertEquals("限购 ", ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.txt_dec).performClick();
		flow.runner.idle(300);
		// The count never drops below 1.
		assertEquals("1", count(1));
		row(0).findViewById(R.id.txt_dec).performClick();
		flow.runner.idle(300);
		assertEquals("29", count(0));
		assertEquals("17459.0", total());
		// The changed count is stored as well as shown; the first stored row is product 1005.
		assertEquals(29, ((ShoppingModel) SqlHelper.readFromDb(ShoppingModel.class).get(0)).shop_num);
	}

	@Test
	public void selectionDrivesTheTotalAndTheOrderButton() throws Exception {
		openCart(1001, 2, 1003, 1);
		// Unchecking the 88.00 row leaves 624-88 = 536 and clears select-all.
		check(1).performClick();
		flow.runner.idle(300);
		assertEquals("536.0", total());
		assertFalse(selectAll().isChecked());
		check(1).performClick();
		flow.runner.idle(300);
		assertEquals("624.0", total());
		assertTrue(selectAll().isChecked());

		selectAll().performClick();
		flow.runner.idle(300);
		assertFalse(check(0).isChecked());
		assertFalse(check(1).isChecked());
		// With nothing selected the total reads "0", not "0.0".
		assertEquals("0", total());
		// nothing selected: the order button does nothing
		main.findViewById(R.id.btn_order).performClick();
		// No activity is started, so the order screen cannot open with an empty selection.
		assertNull(shadowOf(flow.runner.app).getNextStartedActivity());

		selectAll().performClick();
		flow.runner.idle(300);
		assertTrue(check(0).isChecked() && check(1).isChecked());
		assertEquals("624.0", total());
	}

	@Test
	public void editModeDeletesTheCheckedItems() throws Exception {
		// Every row starts checked, so tapping row 1 unchecks the wiper and only the oil in row 0
		// is deleted.
		openCart(1001, 2, 1003, 1);
		TextView edit = (TextView) main.findViewById(R.id.lable_more);
		edit.performClick();
		// Edit mode relabels the button, shows delete and hides the pay bar. Deleting leaves edit
		// mode again.
		assertEquals("完成", edit.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_detele).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_pay).getVisibility());
		check(1).performClick();
		main.findViewById(R.id.btn_detele).performClick();
		flow.runner.idle(300);
		assertEquals(1, grid().getChildCount());
		assertEquals("博世无骨雨刷", ((TextView) row(0).findViewById(R.id.txt_buy_name)).getText().toString());
		assertEquals(1, SqlHelper.readFromDb(ShoppingModel.class).size());
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_pay).getVisibility());

		// deleting the last item leaves the empty cart
		edit.performClick();
		// The remaining row was unchecked by the earlier tap, so one tap selects it for deletion.
		check(0).performClick();
		main.findViewById(R.id.btn_detele).performClick();
		flow.runner.idle(300);
		assertTrue(SqlHelper.readFromDb(ShoppingModel.class).isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.shop_empty).getVisibility());
		assertEquals(View.GONE, grid().getVisibility());
		// An empty cart hides the edit button along with the grid.
		assertEquals(View.GONE, edit.getVisibility());
	}

	@Test
	public void anEmptyCartShowsItsEmptyState() throws Exception {
		main = flow.start(1001);
		main.findViewById(R.id.button_state3).performClick();
		flow.runner.idle(300);
		assertEquals(View.VISIBLE, main.findViewById(R.id.shop_empty).getVisibility());
		assertEquals("购物车还是空的", ((TextView) main.findViewById(R.id.shop_empty)).getText().toString());
		assertEquals(View.GONE, grid().getVisibility());
		// The bottom bar with the total and order button is hidden as well.
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lable_more).getVisibility());
	}

	@Test
	public void orderButtonOpensTheOrderWithTheTotal() throws Exception {
		openCart(1001, 2, 1003, 1);
		check(1).performClick();
		flow.runner.idle(300);
		main.findViewById(R.id.btn_order).performClick();
		Intent order = shadowOf(flow.runner.app).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The amount goes as a String extra, which OrderActivity parses with Double.parseDouble
		// into its money field.
		assertEquals("536.0", order.getStringExtra("money"));
	}

	/**
	 * Starts the app, looks at the cart while it is empty, adds two products to it from their pages
	 * and opens the cart tab again.
	 */
	private void openCart(int first, int firstCount, int second, int secondCount) throws Exception {
		main = flow.start(first);
		main.findViewById(R.id.button_state3).performClick();
		flow.runner.idle(300);
		main.findViewById(R.id.button_state1).performClick();
		flow.runner.idle(300);
		flow.addToCart(first, firstCount);
		flow.addToCart(second, secondCount);
		main.findViewById(R.id.button_state3).performClick();
		flow.runner.idle(300);
		// Fails early unless both products gave a cart row.
		assertEquals(2, grid().getChildCount());
	}

	private GridView grid() {
		return (GridView) main.findViewById(R.id.grid_item);
	}

	private View row(int position) {
		// getChildAt counts only the grid's child views, which is enough for the two rows used
		// here.
		return grid().getChildAt(position);
	}

	private CheckBox check(int position) {
		return (CheckBox) row(position).findViewById(R.id.chb_check);
	}

	private String count(int position) {
		return ((TextView) row(position).findViewById(R.id.txt_number)).getText().toString();
	}

	private CheckBox selectAll() {
		return (CheckBox) main.findViewById(R.id.checkbox_all);
	}

	private String total() {
		return ((TextView) main.findViewById(R.id.txt_total_money)).getText().toString();
	}
}
