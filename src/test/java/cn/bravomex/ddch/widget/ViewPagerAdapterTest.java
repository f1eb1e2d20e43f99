/*
 * Puts a banner ViewPager on the last of three pages, swaps the adapter's views for a list of two
 * and checks that the pager then moves to the first page. Until that move the current index stays
 * at 2, past the end of the shorter list.
 */
package cn.bravomex.ddch.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bravomex.ddch.AppTestCase;

public class ViewPagerAdapterTest extends AppTestCase {

	@Test
	public void theBannerPagesMayShrinkWhileTheLastOneIsShown() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(screen);
		screen.setContentView(pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				new ArrayList<>(Arrays.asList(new ImageView(screen), new ImageView(screen), new ImageView(screen))));
		pager.setAdapter(adapter);
		// false skips the scroll animation, so the page changes at once.
		pager.setCurrentItem(2, false);

		// three banners from the database give way to the two of the owner update
		adapter.setViews(new ArrayList<>(Arrays.asList(new ImageView(screen), new ImageView(screen))));
		// This move must land on page 0 even though the index was left past the end by the shrink.
		pager.setCurrentItem(0, false);
		assertEquals(0, pager.getCurrentItem());
	}
}
