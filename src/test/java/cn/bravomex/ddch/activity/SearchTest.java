/*
 * Tests for the search screen, run against the app's product database. The first test reaches the
 * screen from the catalogue and covers several behaviours: suggestions need at least two
 * characters, picking a suggestion searches at once, the search button hides the keyboard, and
 * tapping a result opens its details. The second test seeds two products and checks that keywords
 * holding a single quote are matched as plain text. The third seeds only a product with a 0 in its
 * fourth field and checks that it is neither suggested nor listed, while searching still works.
 * Every test builds the screen through show, which waits until the screen has loaded its products.
 */
package cn.bravomex.ddch.activity;

import static cn.bravomex.ddch.activity.CatalogueApp.click;
import static cn.bravomex.ddch.activity.CatalogueApp.names;
import static cn.bravomex.ddch.activity.CatalogueApp.product;
import static cn.bravomex.ddch.activity.CatalogueApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;

/**
 * Each test reports its outcome through the latest toast and the names shown in the result grid.
 */
public class SearchTest extends AppTestCase {

	@Test
	public void searchSuggestsNamesFindsProductsByNameAndOpensOne() throws Exception {
		CatalogueApp app = new CatalogueApp();
		// Both clicks pick views by their label text: "全部分类" on the started main screen, then "搜索"
		// on the screen that click opened.
		click(app.startAndSync(), "全部分类");
		click(app.runner.next(100), "搜索");
		// The search button only asks Android to start SearchActivity, so the test takes that
		// recorded intent and builds the screen from it.
		SearchActivity search = show(app.runner, shadowOf(app.runner.app).getNextStartedActivity());
		GridView grid = (GridView) search.findViewById(R.id.search_grid_sort);
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.multiAuto);
		// the visible products, and their names to suggest
		assertTrue(app.runner.waitFor(() -> names(grid).size() == 6));

		input.setText("壳");
		// These four lines fix the suggestion threshold at two characters: "壳" alone does not
		// filter, while "壳牌" does.
		assertFalse(input.enoughToFilter());
		input.setText("壳牌");
		assertTrue(input.enoughToFilter());
		// Filtering does not finish within setText, so the test waits until exactly one name
		// matches.
		assertTrue(app.runner.waitFor(() -> input.getAdapter().getCount() == 1));
		assertEquals("壳牌喜力机油 4L", input.getAdapter().getItem(0));
		// the list drops down as in a window on screen, and a finger picks the name
		input.showDropDown();
		app.runner.idle(100);
		// The drop-down list is the private mPopup field of AutoCompleteTextView, read by
		// reflection so that an item can be clicked the way a finger would.
		ListPopupWindow suggestions = ReflectionHelpers.getField(input, "mPopup");
		suggestions.performItemClick(0);
		app.runner.idle(100);
		// Choosing a suggestion runs the search without the button, and the toast reports the
		// count: one product here.
		assertEquals("搜索到1个商品", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("壳牌喜力机油 4L"), names(grid));

		input.setText("轮胎");
		search.findViewById(R.id.btn_search).performClick();
		app.runner.idle(100);
		// A search with no match shows its own toast and empties the grid rather than leaving the
		// earlier result.
		assertEquals("没有搜索到相关商品", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), names(grid));

		InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.setText("机油");
		// The keyboard is shown first so the assertion below proves that the search button hides
		// it.
		keyboard.showSoftInput(input, 0);
		search.findViewById(R.id.btn_search).performClick();
		app.runner.idle(100);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals("搜索到2个商品", ShadowToast.getTextOfLatestToast());
		// Both oil products match "机油", and the grid keeps this order, which the tap below relies
		// on.
		assertEquals(Arrays.asList("壳牌喜力机油 4L", "美孚一号全合成机油 4L"), names(grid));

		tap(grid, 1);
		Intent details = shadowOf(app.runner.app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		// Position 1 is the second name in the grid, so the details intent carries that product's
		// code, 1002.
		assertEquals(1002, details.getIntExtra("code_id", -1));
	}

	@Test
	public void aKeywordWithAQuoteIsMatchedAsText() throws Exception {
		// The two seeded rows have a 1 in the fourth field, the field that is 0 for the hidden
		// product in the next test, so both can be found.
		SqlHelper.copytodb();
		SqlHelper.insertToDb(Arrays.asList(
				product(1, "Castrol 'Edge' 5W-30", "001;", 1, 300, 1),
				product(2, "Shell Helix", "001;", 1, 200, 1)));
		SearchActivity search = show(new AppRunner(), new Intent());
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.multiAuto);
		GridView grid = (GridView) search.findViewById(R.id.search_grid_sort);

		// Neither product contains "O'Neil", so the quote must lead to the ordinary no-result
		// toast and an empty grid.
		input.setText("O'Neil");
		search.findViewById(R.id.btn_search).performClick();
		// The search posts its toast and grid update to the main looper, and idling it runs them
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("没有搜索到相关商品", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), names(grid));

		// A keyword that contains quotes matches names containing the same quoted text: only the
		// Castrol row.
		input.setText("'Edge'");
		search.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("搜索到1个商品", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Castrol 'Edge' 5W-30"), names(grid));
	}

	@Test
	public void searchOpensWhileNoProductIsVisible() throws Exception {
		SqlHelper.copytodb();
		SqlHelper.insertToDb(product(9001, "hidden oil", "001;", 0, 268, 1));
		SearchActivity search = show(new AppRunner(), new Intent());
		AutoCompleteTextView input = (AutoCompleteTextView) search.findViewById(R.id.multiAuto);
		GridView grid = (GridView) search.findViewById(R.id.search_grid_sort);
		// the hidden product is neither suggested nor listed
		assertFalse(Arrays.asList(search.suggestions).contains("hidden oil"));
		assertFalse(names(grid).contains("hidden oil"));

		input.setText("轮胎");
		search.findViewById(R.id.btn_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The screen still answers a search with the no-result toast when none of its products are
		// shown.
		assertEquals("没有搜索到相关商品", ShadowToast.getTextOfLatestToast());
	}

	/** Shows the search screen the app asked for, once it has loaded the products. */
	private static SearchActivity show(AppRunner runner, Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// suggestAdapter is only assigned once the products are loaded, so its presence marks the
		// screen as ready.
		assertTrue(runner.waitFor(() -> search.suggestAdapter != null));
		return search;
	}
}
