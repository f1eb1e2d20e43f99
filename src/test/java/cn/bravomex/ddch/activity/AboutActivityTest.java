/*
 * Opens the about screen from the third entry of the Mine tab's second list and checks its title
 * line: the app name, two spaces, then version 1.0. It then taps the update check and waits for
 * the toast saying there is no newer version.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;

public class AboutActivityTest extends AppTestCase {

	@Test
	public void showsTheVersionAndACheckFindsNoUpdate() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		((ViewGroup) main.findViewById(R.id.tab4_layout2)).getChildAt(2).performClick();
		AboutActivity about = (AboutActivity) runner.next(0);
		assertEquals(about.getString(R.string.app_name) + "  1.0",
				((TextView) about.findViewById(R.id.about_txt)).getText().toString());

		about.findViewById(R.id.about_update).performClick();
		// The check answers after a delay, so the test polls for a toast before comparing its
		// text.
		assertTrue(runner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(about.getString(R.string.info_noNewVer), ShadowToast.getTextOfLatestToast());
	}
}
