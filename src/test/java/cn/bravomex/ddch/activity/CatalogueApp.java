package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TypeModel;

/** The app started on a first install, and ways to look at and tap its screens. */
class CatalogueApp {
	/**
	 * Each instance owns its own runner, and the tests reach the app and the started screens
	 * through it.
	 */
	final AppRunner runner = new AppRunner();

	/**
	 * From the launcher past the guide to the main screen, waits until the catalogue sync (5 s
	 * after the start) has filled the local tables, then starts the app again: the home screen of
	 * that start is built from the synced tables (the first one shows the sorts only when their
	 * reply came before the product list's).
	 */
	MainActivity startAndSync() throws Exception {
		runner.startToMain().get();
		// 3 types, 5 sorts and the 6 products of the seed, named and priced
		assertTrue(runner.waitFor(() -> count(TypeModel.class, null) == 3 && count(SortModel.class, null) == 5
				&& count(HotModel.class, "visible=1 and name is not null and mlow>0") == 6));
		// The first main screen is left as it is; only the screen of this second start is checked.
		runner.launch();
		MainActivity main = (MainActivity) runner.next(1500);
		// This entry only shows once the home screen has its sorts, so finding it means the synced
		// tables were used.
		assertTrue(runner.waitFor(() -> find(main.getWindow().getDecorView(), "全部分类") != null));
		return main;
	}

	/**
	 * A null where counts every row, and a null result counts as 0 so the wait keeps polling
	 * instead of throwing.
	 */
	static int count(Class<?> table, String where) {
		List rows = SqlHelper.readFromDb(table, where, null, null, null);
		return rows == null ? 0 : rows.size();
	}

	/** A product row as the sync stores it. */
	static HotModel product(int code, String name, String sorts, int visible, double price, int sales) {
		HotModel hot = new HotModel();
		hot.c_id = code;
		hot.name = name;
		hot.t_id = sorts;
		hot.visible = visible;
		hot.money = price;
		hot.mlow = price;
		hot.sale_num = sales;
		return hot;
	}

	static String texts(Activity screen) {
		return AppRunner.texts(screen.getWindow().getDecorView());
	}

	/** The product names in a HotAdapter grid, in their order. */
	static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		// A grid that is not visible gives an empty list even if it still holds children, and only
		// children laid out on screen are read.
		for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
		}
		return names;
	}

	/** Taps the product at the position of a grid, as a finger would. */
	static void tap(GridView grid, int position) {
		// The id passed is 0, so only the position tells the listener which product was tapped.
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	/** Taps the nearest clickable view around the shown text. */
	static void click(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text + " in\n" + texts(screen));
		}
		// Climbs from the text to the first ancestor with a click listener, so text inside a row
		// taps the whole row.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	static TextView find(View view, String text) {
		// A hidden view hides its whole subtree, so text inside a gone layout is never found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the whole text exactly, not a part of it.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth first in child order; the first match wins when a text shows twice.
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
