/*
 * Syncs the catalogue into the database, opens the product filter screen and checks how its
 * product grid narrows by a brand chip, by a keyword search and by a series. The sync is chained:
 * products are requested only once the hot icons are done, and the screen is built only after
 * product 1006 has a name. Filter rows are found by position in hotkey_layout, and button finds a
 * chip by its label within a row, failing the test when none matches.
 */
package cn.bravomex.ddch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.config.AppConfig;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;

public class FiltrationActivityTest extends AppTestCase {

	@Test
	public void filtersTheProductsByTypeKeywordSearchAndAttribute() throws Exception {
		AppRunner runner = new AppRunner();
		// the catalogue as the app keeps it after a sync
		SqlHelper.copytodb();
		HttpHander.getHotIcon(AppConfig.SERVER_URL, new CallBack() {
			@Override
			public void onFinish() {
				// Runs from onFinish so the product request starts only after the icons are
				// stored; it passes no callback.
				HttpHander.getProduct(AppConfig.SERVER_URL, null);
			}
		});
		// A row for 1006 without a name does not count, so the wait lasts until the product data
		// is filled in.
		assertTrue(runner.waitFor(() -> HotModel.gethot(1006) != null && HotModel.gethot(1006).name != null));

		FiltrationActivity screen = Robolectric.buildActivity(FiltrationActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.grid_sort);
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.hotkey_layout);
		// type 机油 (the first) is chosen; its brand row and the series row of the guide follow
		assertTrue(runner.waitFor(() -> rows.getChildCount() == 2));
		assertEquals(2, grid.getAdapter().getCount());
		// Rows are read in order, each label followed by its chips, with 全部 first.
		assertEquals("品牌:\n全部\n壳牌\n美孚\n车系:\n全部\n大众\n丰田\n", AppRunner.texts(rows));

		button(rows, 0, "美孚").performClick();
		runner.idle(0);
		// 美孚 matches one of the two products; 全部 then clears the brand filter and both come back.
		assertEquals(1, grid.getAdapter().getCount());
		button(rows, 0, "全部").performClick();
		runner.idle(0);
		assertEquals(2, grid.getAdapter().getCount());

		((AutoCompleteTextView) screen.findViewById(R.id.multiAuto)).setText("壳牌");
		screen.findViewById(R.id.btn_search).performClick();
		runner.idle(0);
		// The keyword 壳牌 keeps only the product whose name starts with it.
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(AppRunner.texts(grid).startsWith("壳牌喜力机油 4L\n"));

		// a series brings the model row; no product names it, so the grid is empty
		button(rows, 1, "大众").performClick();
		// Choosing a series adds the model row, which arrives asynchronously, hence the wait for
		// three rows.
		assertTrue(runner.waitFor(() -> rows.getChildCount() == 3));
		assertEquals("型号:\n全部\n朗逸\n", AppRunner.texts(rows.getChildAt(2)));
		// grid_empty shows because no product names the chosen series.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.grid_empty).getVisibility());
	}

	/** The chip with the given label in the given filter row. */
	private static RadioButton button(LinearLayout rows, int row, String label) {
		// Only the row's RadioGroup with id container is searched, matching chips by exact text.
		RadioGroup group = (RadioGroup) rows.getChildAt(row).findViewById(R.id.container);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((TextView) group.getChildAt(i)).getText().toString().equals(label)) {
				return (RadioButton) group.getChildAt(i);
			}
		}
		// Throwing names the missing label in the failure, rather than a NullPointerException at
		// the click.
		throw new AssertionError("no " + label);
	}
}
