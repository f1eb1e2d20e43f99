/*
 * Checks two app starts through AppRunner. The first launch must reach the guide (FirstActivity)
 * with three pages. The guide is passed by selecting the last page and reporting a drag that
 * settles to idle, which must open MainActivity. A second launch in the same process must then go
 * straight to the main screen. The swipe waits until the first-install flag has cleared.
 */
package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;

public class StartTest extends AppTestCase {

	@Test
	public void firstStartPassesTheGuideThenLaterStartsGoStraightToMain() throws Exception {
		AppRunner runner = new AppRunner();
		runner.launch();
		Activity first = runner.next(1500);
		assertTrue(first instanceof FirstActivity);
		ViewPager pager = (ViewPager) first.findViewById(R.id.first_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// the guide database task clears the first-install flag
		assertTrue(runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag));

		// swipe on past the last guide page
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		// Selecting page 2, the last of three, and then reporting a drag followed by idle to the
		// indicator stands in for a swipe past the end; the next screen must be MainActivity.
		pager.setCurrentItem(2);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		Activity main = runner.next(300);
		assertTrue(main instanceof MainActivity);
		int[] tabs = { R.id.button_state1, R.id.button_state2, R.id.button_state3, R.id.button_state4 };
		// Clicking from the last tab down checks how ids map to indexes: button_state4 gives
		// currentTab 3 and button_state1 gives 0.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i, ((MainActivity) main).currentTab);
		}

		// With the first-install flag already cleared, this relaunch must skip the guide.
		runner.launch();
		assertTrue(runner.next(1500) instanceof MainActivity);
	}
}
