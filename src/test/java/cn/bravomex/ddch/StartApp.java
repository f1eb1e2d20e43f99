package cn.bravomex.ddch;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import cn.bravomex.ddch.indicator.CirclePageIndicator;

/**
 * Starts the app (README: mvn -B -q test -Dtest=StartApp) from the launcher activity against the
 * shop server stand-in, passes the guide on a first run, and prints each screen it reaches with
 * the text it shows, then each tab of the main screen once the catalogue has synced.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		AppRunner runner = new AppRunner();
		Activity screen = runner.launch();
		print(screen);
		// On a first run the next screen is the guide; otherwise it is the main screen.
		screen = runner.next(1500);
		if (screen instanceof FirstActivity) {
			print(screen);
			// Waits for the first-install flag to clear before leaving the guide.
			runner.waitFor(() -> !cn.bravomex.ddch.base.ContextWrap.getSettings().firstInstallFlag);
			CirclePageIndicator indicator = (CirclePageIndicator) screen.findViewById(R.id.first_indicator);
			((ViewPager) screen.findViewById(R.id.first_pager)).setCurrentItem(2);
			// Turning to the last page is not enough. A drag that settles on page 2 leaves the
			// guide and opens the main screen.
			indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
			indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
			screen = runner.next(300);
		}
		// the catalogue sync starts 5 s after the start
		Thread.sleep(8000);
		// Eight seconds leaves three after the sync starts. Idling then runs what the sync posted.
		runner.idle(1000);
		int[] tabs = { R.id.button_state1, R.id.button_state2, R.id.button_state3, R.id.button_state4 };
		for (int tab : tabs) {
			screen.findViewById(tab).performClick();
			runner.idle(500);
			print(screen);
		}
	}

	private static void print(Activity screen) {
		System.out.println("=== " + screen.getClass().getSimpleName());
		System.out.print(AppRunner.texts(screen.getWindow().getDecorView()));
	}
}
