package cn.bravomex.ddch.widget;

import static org.junit.Assert.assertEquals;

import java.util.List;

import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.view.widget.lister.ShoppingLister;

/**
 * The cart's rules on a cart longer than the screen, where the list draws only the first rows:
 * the total and the delete take every row, drawn or not.
 */
public class CartAdapterTest extends AppTestCase {

	private static final double[] PRICES = { 268, 398, 88, 399, 599, 168 };
	private CartAdapter adapter;

	@Before
	public void sixItemsInTheCart() throws Exception {
		// the database as the guide screen lays it on a first start
		SqlHelper.copytodb();
		for (int i = 0; i < PRICES.length; i++) {
			HotModel hot = new HotModel();
			hot.c_id = 1001 + i;
			hot.money = PRICES[i];
			SqlHelper.insertToDb(hot);
			ShoppingModel item = new ShoppingModel();
			item.shop_code = hot.c_id;
			item.shop_num = i == 0 ? 2 : 1;
			item.shop_libnum = 10;
			item.shop_status = 1;
			SqlHelper.insertToDb(item);
		}
		adapter = new CartAdapter(RuntimeEnvironment.getApplication(), SqlHelper.readFromDb(ShoppingModel.class));
		adapter.setCheckAllCallback(new ShoppingLister() {
			public void changeCodeId(int codeId) {
			}

			public void needRefreshValue(boolean need) {
			}

			public void checkedall(boolean check) {
			}

			public void remove(int position) {
			}
		});
	}

	@Test
	public void totalTakesEveryCheckedRow() {
		drawFirstRows();
		assertEquals("2188.0", adapter.getTotalPrice());
		adapter.setItemChecked(4, false);
		assertEquals("1589.0", adapter.getTotalPrice());
		// the list read again (as on coming back to the cart) keeps each row's selection
		adapter.setItems(SqlHelper.readFromDb(ShoppingModel.class));
		drawFirstRows();
		assertEquals("1589.0", adapter.getTotalPrice());
		adapter.checkAll(false);
		assertEquals("0", adapter.getTotalPrice());
	}

	@Test
	public void deleteRemovesTheCheckedRowsOnly() {
		adapter.setItemChecked(0, false);
		adapter.setItemChecked(5, false);
		adapter.setItems(SqlHelper.readFromDb(ShoppingModel.class));
		drawFirstRows();
		adapter.deleteChecked();
		List<?> left = SqlHelper.readFromDb(ShoppingModel.class);
		assertEquals(2, left.size());
		assertEquals(1001, ((ShoppingModel) left.get(0)).shop_code);
		assertEquals(1006, ((ShoppingModel) left.get(1)).shop_code);
		assertEquals(2, adapter.getCount());
	}

	/** Binds the rows the screen has room for. */
	private void drawFirstRows() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 3; i++) {
			adapter.getView(i, null, parent);
		}
	}
}
