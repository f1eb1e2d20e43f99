/*
 * Tests the catalogue screens on a synced first install prepared by CatalogueApp. The all-sorts
 * screen lists the three types and expands one at a time to show its sorts. A sort screen can be
 * opened from the home page, and a type list picks the sorts shown in a grid beside it. The last
 * test covers the rules a sort screen uses to pick and order products. Screen contents are
 * compared as the newline-joined texts of their visible views. Started activities are read from
 * the application's shadow instead of being run.
 */
package cn.bravomex.ddch.activity;

import static cn.bravomex.ddch.activity.CatalogueApp.click;
import static cn.bravomex.ddch.activity.CatalogueApp.names;
import static cn.bravomex.ddch.activity.CatalogueApp.product;
import static cn.bravomex.ddch.activity.CatalogueApp.tap;
import static cn.bravomex.ddch.activity.CatalogueApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.SortModel;

public class CategoryTest extends AppTestCase {

	@Test
	public void allSortsListTheTypesAndOpenOneAtATimeOnItsSorts() throws Exception {
		CatalogueApp app = new CatalogueApp();
		click(app.startAndSync(), "全部分类");
		Activity more = app.runner.next(100);
		assertTrue(more instanceof MoreSortActivity);
		// Collapsed, the screen shows the title, search and the three types only.
		assertEquals("分类\n搜索\n汽车养护\n汽车电子\n内饰用品\n", texts(more));

		click(more, "汽车养护");
		assertTrue(texts(more).contains("汽车养护\n机油\n雨刷\n汽车电子\n内饰用品\n"));
		// Opening a second type closes the first, and tapping an open type closes it again.
		click(more, "汽车电子");
		assertTrue(texts(more).contains("汽车养护\n汽车电子\n行车记录仪\n导航仪\n内饰用品\n"));
		click(more, "汽车电子");
		assertEquals("分类\n搜索\n汽车养护\n汽车电子\n内饰用品\n", texts(more));

		click(more, "内饰用品");
		click(more, "座垫");
		Activity sort = app.runner.next(100);
		assertTrue(sort instanceof SortActivity);
		// The sort id reaches SortActivity in the type_id extra; 座垫 is sort 5 in the seed.
		assertEquals(5, sort.getIntent().getIntExtra("type_id", -1));
		assertEquals(Arrays.asList("四季通用座垫"), names((GridView) sort.findViewById(R.id.grid_sort)));
	}

	@Test
	public void aSortFromTheHomeScreenListsItsProductsAndOpensOne() throws Exception {
		CatalogueApp app = new CatalogueApp();
		// 机油 is on the home page built from the synced tables at the second start.
		click(app.startAndSync(), "机油");
		Activity sort = app.runner.next(100);
		assertTrue(sort instanceof SortActivity);
		assertTrue(texts(sort).startsWith("机油\n"));
		GridView grid = (GridView) sort.findViewById(R.id.grid_sort);
		// Only the two oil products appear. Tapping index 1 sends product code 1002 to
		// ProductDetails.
		assertEquals(Arrays.asList("壳牌喜力机油 4L", "美孚一号全合成机油 4L"), names(grid));

		tap(grid, 1);
		Intent details = shadowOf(app.runner.app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1002, details.getIntExtra("code_id", -1));
	}

	@Test
	public void theTypeListPicksTheSortsShownBesideIt() throws Exception {
		CatalogueApp app = new CatalogueApp();
		app.startAndSync();
		// nothing in the app opens this screen
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView types = (ListView) more.findViewById(R.id.more_listview);
		GridView sorts = (GridView) more.findViewById(R.id.more_gridview);
		assertEquals("分类\n汽车养护\n汽车电子\n内饰用品\n机油\n雨刷\n", texts(more));
		// The first type starts out selected, with its sorts 机油 and 雨刷 beside it.
		assertTrue(selected(types, 0));

		// Selecting the second type swaps the grid to its sorts and moves the highlight. The
		// second of those sorts opens sort id 4.
		shadowOf(types).performItemClick(1);
		app.runner.idle(100);
		assertEquals("分类\n汽车养护\n汽车电子\n内饰用品\n行车记录仪\n导航仪\n", texts(more));
		assertFalse(selected(types, 0));
		assertTrue(selected(types, 1));

		sorts.performItemClick(sorts.getChildAt(1), 1, 0);
		Intent sort = shadowOf(app.runner.app).getNextStartedActivity();
		assertEquals(SortActivity.class.getName(), sort.getComponent().getClassName());
		assertEquals(4, sort.getIntExtra("type_id", -1));
	}

	private static boolean selected(ListView types, int position) {
		View row = types.getChildAt(position).findViewById(R.id.type_layout);
		// A selected row has the background colour 0xfff3f4f6. The cast fails if the background is
		// not a plain colour.
		return ((ColorDrawable) row.getBackground()).getColor() == 0xfff3f4f6;
	}

	@Test
	public void aSortListsTheVisibleProductsWhoseCategoryListNamesIt() throws Exception {
		// sort ids apart from the seed's 1-5 (the sync threads of earlier tests may still write)
		SqlHelper.copytodb();
		// Each product's t_id lists entries of 00 plus a sort id, each ended by a semicolon. Sort
		// 21 should take only visible products with the entry 0021, which are products 1 and 3;
		// product 4 is hidden, and 00210, 00211 and 002100 do not match.
		SqlHelper.insertToDb(Arrays.asList(
				product(1, "in 21 and 23", "0021;0023;", 1, 50, 5),
				product(2, "in 210", "00210;", 1, 10, 1),
				product(3, "in 23 and 21", "0023;0021;", 1, 20, 9),
				product(4, "hidden in 21", "0021;", 0, 30, 3),
				product(5, "in 211", "00211;", 1, 40, 7),
				product(6, "in 2100", "002100;", 1, 40, 7)));
		SortModel oil = new SortModel();
		oil.sort_id = 21;
		oil.title = "oil";
		oil.visible = 1;
		SqlHelper.insertToDb(oil);

		SortActivity sort = open(21);
		GridView grid = (GridView) sort.findViewById(R.id.grid_sort);
		assertTrue(texts(sort).startsWith("oil\n"));
		// by price, low first; a tap on the price turns the order, the sales order the same way
		assertEquals(Arrays.asList("in 23 and 21", "in 21 and 23"), names(grid));
		sort.findViewById(R.id.sort_layout1).performClick();
		assertEquals(Arrays.asList("in 21 and 23", "in 23 and 21"), relaid(grid));
		sort.findViewById(R.id.sort_layout2).performClick();
		assertEquals(Arrays.asList("in 23 and 21", "in 21 and 23"), relaid(grid));
		sort.findViewById(R.id.sort_layout2).performClick();
		assertEquals(Arrays.asList("in 21 and 23", "in 23 and 21"), relaid(grid));

		// Sort 210 takes product 2 only, not product 6, whose entry 002100 begins with the same
		// digits.
		assertEquals(Arrays.asList("in 210"), names((GridView) open(210).findViewById(R.id.grid_sort)));

		// A sort with no products shows an empty grid and the grid_empty view.
		SortActivity empty = open(27);
		assertEquals(Collections.emptyList(), names((GridView) empty.findViewById(R.id.grid_sort)));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.grid_empty).getVisibility());
	}

	/**
	 * Opens SortActivity directly, with the sort id in the type_id extra as the other screens send
	 * it.
	 */
	private static SortActivity open(int sortId) {
		Intent intent = new Intent().putExtra("type_id", sortId);
		return Robolectric.buildActivity(SortActivity.class, intent).setup().get();
	}

	private static List<String> relaid(GridView grid) {
		// The new order is applied through the main looper, so the looper is run before the grid
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return names(grid);
	}
}
