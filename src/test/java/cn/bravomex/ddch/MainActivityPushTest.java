/*
 * Checks how the app turns push messages into notifications and how MainActivity routes the extras
 * of a tapped push to other screens. Each test starts to the main screen with AppRunner and then
 * does one of three things: starts MyPushIntentService with a JSON body, hands a UMessage to
 * PushAgent, or calls MainActivity's onNewIntent by reflection with crafted extras. It then checks
 * the next started activity, the latest toast or the log.
 */
package cn.bravomex.ddch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.umeng.MyPushIntentService;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class MainActivityPushTest extends AppTestCase {

	@Test
	public void aPushBodyBecomesANotificationThatOpensMainWhichOpensThePage() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// after_open go_app, together with the extra url, makes the tapped notification lead
		// through MainActivity to WebActivity with that url.
		String body = "{\"body\":{\"title\":\"活动\",\"text\":\"今日特价\",\"after_open\":\"go_app\"},"
				+ "\"extra\":{\"url\":\"http://shop.example/sale\"}}";
		runner.app.startService(new Intent(runner.app, MyPushIntentService.class).putExtra("body", body));
		// Robolectric only records the startService request; startServices builds and starts
		// MyPushIntentService from it.
		runner.startServices();
		NotificationManager nm = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// waitFor runs the looper and waits real time, up to 20 s, until exactly one notification
		// is shown.
		assertTrue(runner.waitFor(() -> shadowOf(nm).size() == 1));
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("活动", shown.extras.getString(Notification.EXTRA_TITLE));

		// the user taps it: MainActivity (single task) gets the message's extras
		shown.contentIntent.send();
		Intent open = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric does not deliver the intent to the running activity, so the protected
		// onNewIntent is invoked by reflection; the activity then starts WebActivity with the
		// extra's url.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, open));
		Intent web = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/sale", web.getStringExtra("url"));
	}

	@Test
	public void tappingACustomActionNotificationShowsItsText() throws Exception {
		AppRunner runner = new AppRunner();
		runner.startToMain().get();
		UMessage msg = new UMessage(new JSONObject(
				"{\"body\":{\"title\":\"提示\",\"text\":\"订单已发货\",\"after_open\":\"go_custom\"}}"));
		// deliver and then tap stand in for the message arriving and the user tapping it; with
		// go_custom the text appears as a toast once the looper runs.
		PushAgent agent = PushAgent.getInstance(runner.app);
		agent.deliver(msg);
		agent.tap(msg);
		runner.idle(100);
		assertEquals("订单已发货", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void extrasRouteToTheirScreens() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		assertEquals(WebActivity.class.getName(),
				route(runner, main, "url", "http://shop.example/n").getComponent().getClassName());
		// A url without a scheme starts no screen, so route returns null.
		assertNull(route(runner, main, "url", "shop.example/n"));
		Intent product = route(runner, main, "code_id", "1001");
		assertEquals(ProductDetails.class.getName(), product.getComponent().getClassName());
		assertEquals(1001, product.getIntExtra("code_id", -1));
		// Both coupon_id and url are needed for GetCouponActivity, which receives the id as the
		// string extra couponId.
		Intent coupon = route(runner, main, "coupon_id", "2", "url", "http://shop.example/c");
		assertEquals(GetCouponActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("2", coupon.getStringExtra("couponId"));
		assertEquals("http://shop.example/c", coupon.getStringExtra("url"));
		// tab_index starts no screen; it switches the main screen to the given tab instead.
		assertNull(route(runner, main, "tab_index", "3"));
		assertEquals(3, main.currentTab);
	}

	/** Hands MainActivity an intent with the given extras, as a tapped push does, and returns the screen it starts. */
	private static Intent route(AppRunner runner, MainActivity main, String... extras) {
		// Extras come as key and value pairs; an odd count makes extras[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		Intent intent = new Intent(runner.app, MainActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, intent));
		return shadowOf(runner.app).getNextStartedActivity();
	}

	@Test
	public void noRegistrationIsSentWithoutAnAccount() throws Exception {
		AppRunner runner = new AppRunner();
		runner.startToMain().get();
		// 1000 ms of fake time and 500 ms of real time give the registration step time to run;
		// with no account signed in, no HTTP_PROCESS log line may mention umeng_token.
		runner.idle(1000);
		Thread.sleep(500);
		assertTrue(PushAgent.getInstance(runner.app).isRegistered());
		assertTrue(!logged("HTTP_PROCESS", "umeng_token"));
	}

	private static boolean logged(String tag, String part) {
		// Returns true on the first log message under the tag that contains the part, and false
		// when the tag logged nothing.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
