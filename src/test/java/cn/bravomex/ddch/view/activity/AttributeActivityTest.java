/*
 * Drives the attribute picker opened with code_id 1003 through its three levels, each filled with
 * choices from the server as radio buttons inside a CategoryView, then checks that the screen
 * closes itself and leaves the picked value, the joined title and the ids of the three choices in
 * AppConfig. pick waits for a level's button with the wanted label before tapping it, and button
 * searches only the first child of a level.
 */
package cn.bravomex.ddch.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.view.widget.view.CategoryView;

public class AttributeActivityTest extends AppTestCase {

	@Test
	public void picksBrandSeriesAndYearThenKeepsTheirValue() throws Exception {
		AppRunner runner = new AppRunner();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttributeActivity.class).putExtra("code_id", 1003);
		AttributeActivity picker = Robolectric.buildActivity(AttributeActivity.class, intent).setup().get();

		pick(runner, picker, R.id.attr_category_1, "本田");
		pick(runner, picker, R.id.attr_category_2, "雅阁");
		// The second layout is visible once the first two levels are picked, and the third once
		// the last one is.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.attribute_layout2).getVisibility());
		pick(runner, picker, R.id.attr_category_3, "2019款");
		assertEquals(View.VISIBLE, picker.findViewById(R.id.attribute_layout3).getVisibility());

		// No close is requested here: the last pick alone must finish the screen, and waitFor
		// polls until it does.
		assertTrue(runner.waitFor(picker::isFinishing));
		assertEquals(96.0, AppConfig.changeValue, 0);
		assertEquals("本田 雅阁 2019款", AppConfig.attributeTitle);
		// Each id extends its parent's: 3, then 31, then 312.
		assertArrayEquals(new String[] { "3", "31", "312" }, AppConfig.typeIds);
	}

	/** Waits for the level's choices from the server and taps the one with the given label. */
	private static void pick(AppRunner runner, AttributeActivity picker, int level, String label) throws Exception {
		CategoryView view = (CategoryView) picker.findViewById(level);
		// The choices arrive asynchronously, so the tap waits until button stops returning null
		// for this label.
		assertTrue(runner.waitFor(() -> button(view, label) != null));
		button(view, label).performClick();
	}

	private static RadioButton button(CategoryView view, String label) {
		// A level has no children until its choices are inflated; null keeps waitFor polling
		// instead of failing.
		if (view.getChildCount() == 0) {
			return null;
		}
		// Only the RadioGroup with id container in the level's first child is searched, matching
		// labels by exact text.
		RadioGroup group = (RadioGroup) view.getChildAt(0).findViewById(R.id.container);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.getText().toString().equals(label)) {
				return button;
			}
		}
		return null;
	}
}
