package cn.bravomex.ddch;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.indicator.CirclePageIndicator;

/** Starts the app from the launcher on a fresh install and passes the guide to the main screen. */
public final class MainScreenStart {

	private MainScreenStart() {
	}

	public static MainActivity toMain(AppRunner runner) throws Exception {
		runner.launch();
		Activity first = runner.next(1500);
		if (!runner.waitFor(() -> !ContextWrap.getSettings().firstInstallFlag)) {
			throw new AssertionError("the guide did not prepare the database");
		}
		((ViewPager) first.findViewById(R.id.first_pager)).setCurrentItem(2);
		CirclePageIndicator indicator = (CirclePageIndicator) first.findViewById(R.id.first_indicator);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		return (MainActivity) runner.next(300);
	}
}
