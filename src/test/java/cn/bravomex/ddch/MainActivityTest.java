package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;

public class MainActivityTest extends AppTestCase {

	@Test
	public void backGoesToTheHomeTabThenTwiceExits() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// Starts on the Mine tab so the first back press has a tab to leave.
		main.findViewById(R.id.button_state4).performClick();
		back(main);
		assertEquals(0, main.currentTab);
		// On the home tab, the first back press only warns.
		back(main);
		assertEquals(main.getString(R.string.info_willexit), ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
		// The next back press calls System.exit. Throwing from checkExit keeps the JVM running and
		// reports the status. checkPermission allows everything else, so the old manager can be
		// restored in finally.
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
		// Before exiting, the app stops NetworkStateService first and then CommonService.
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(runner.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(CommonService.class.getName(),
				shadowOf(runner.app).getNextStoppedService().getComponent().getClassName());
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
