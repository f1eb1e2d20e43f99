package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;

public class MainActivityTest extends AppTestCase {

	@Test
	public void pushExtrasOpenThePageTheProductTheCouponOrTheTab() throws Exception {
		AppRunner runner = new AppRunner();
		AppStarts.firstStart(runner);

		// a push notification's tap starts the app with the push's extras
		pushStart(runner, "url", "http://127.0.0.1/page/news1.html");
		Intent web = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/page/news1.html", web.getStringExtra("url"));

		pushStart(runner, "code_id", "1004");
		Intent product = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), product.getComponent().getClassName());
		assertEquals(1004, product.getIntExtra("code_id", -1));

		pushStart(runner, "coupon_id", "3", "url", "http://127.0.0.1/page/coupon3.html");
		Intent coupon = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(GetCouponActivity.class.getName(), coupon.getComponent().getClassName());
		// GetCouponActivity reads the coupon id as text
		assertEquals("3", coupon.getStringExtra("couponId"));
		assertEquals("http://127.0.0.1/page/coupon3.html", coupon.getStringExtra("url"));

		MainActivity main = pushStart(runner, "tab_index", "2");
		assertNull(shadowOf(runner.app).getNextStartedActivity());
		assertEquals(2, main.currentTab);
	}

	@Test
	public void backGoesToTheHomeTabThenTwiceExits() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = AppStarts.firstStart(runner);
		main.findViewById(R.id.button_state4).performClick();
		back(main);
		assertEquals(0, main.currentTab);
		back(main);
		assertEquals(main.getString(R.string.info_willexit), ShadowToast.getTextOfLatestToast());
		SecurityManager before = System.getSecurityManager();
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
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(runner.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(CommonService.class.getName(),
				shadowOf(runner.app).getNextStoppedService().getComponent().getClassName());
	}

	/** Starts the app from the launcher with the given extras (key, value, ...), as a push's tap does. */
	private static MainActivity pushStart(AppRunner runner, String... extras) throws Exception {
		Intent launch = runner.app.getPackageManager().getLaunchIntentForPackage(runner.app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			launch.putExtra(extras[i], extras[i + 1]);
		}
		Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		return (MainActivity) runner.next(1500);
	}

	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
