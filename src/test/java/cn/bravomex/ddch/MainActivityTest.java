/*
 * Checks the main screen's back key and tab pages. Back from another tab returns to the home tab,
 * a second back shows the exit warning, and a third exits with status 0 after stopping both
 * services. Each tab's fragment must restore its adapter or title after its view is rebuilt by a
 * detach and attach.
 */
package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.mine.CartFragment;
import app.mine.DiscoverFragment;
import app.mine.HomeFragment;
import app.mine.MineFragment;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;

public class MainActivityTest extends AppTestCase {

	@Test
	public void backGoesToTheHomeTabThenTwiceExits() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		main.findViewById(R.id.button_state4).performClick();
		// From the fourth tab, the first back only switches to tab 0.
		back(main);
		assertEquals(0, main.currentTab);
		back(main);
		assertEquals(main.getString(R.string.info_willexit), ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// System.exit becomes a SecurityException so the test JVM survives. The empty
		// checkPermission allows everything else, and the old manager comes back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			back(main);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The order of these two checks is the order in which the app stopped the two services.
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(runner.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(CommonService.class.getName(),
				shadowOf(runner.app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void eachTabShowsItsPageAgainWhenItsViewIsRebuilt() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// Visiting each tab makes sure all four fragments exist; idle lets the fragment
		// transactions run.
		for (int id : new int[] { R.id.button_state2, R.id.button_state3, R.id.button_state4 }) {
			main.findViewById(id).performClick();
			runner.idle(100);
		}
		FragmentManager fragments = main.getFragmentManager();
		for (Class<?> tab : new Class<?>[] { HomeFragment.class, DiscoverFragment.class, CartFragment.class,
				MineFragment.class }) {
			Fragment fragment = fragments.findFragmentByTag(tab.getSimpleName());
			// Detach then attach destroys and recreates each fragment's view; commitNow makes both
			// steps run before the next line.
			fragments.beginTransaction().detach(fragment).commitNow();
			fragments.beginTransaction().attach(fragment).commitNow();
		}
		View home = fragments.findFragmentByTag("HomeFragment").getView();
		assertNotNull(((ViewPager) home.findViewById(R.id.pager)).getAdapter());
		View discover = fragments.findFragmentByTag("DiscoverFragment").getView();
		assertEquals(main.getString(R.string.label_fx), title(discover));
		assertNotNull(((GridView) discover.findViewById(R.id.discover_grid)).getAdapter());
		assertEquals(main.getString(R.string.label_shoppingCart),
				title(fragments.findFragmentByTag("CartFragment").getView()));
		assertEquals(main.getString(R.string.label_mydd), title(fragments.findFragmentByTag("MineFragment").getView()));
	}

	private static String title(View page) {
		return ((TextView) page.findViewById(R.id.lable_name)).getText().toString();
	}

	private static void back(MainActivity main) {
		// Only a key-down event is sent, without the matching key-up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
