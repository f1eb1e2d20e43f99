/*
 * Tests for the push handlers that InitApp installs, driven through the push agent's deliver. A
 * message with a url extra is saved as a Discover row keyed by its trimmed address, and receiving
 * the same address again updates that row. Every displayed message is posted as a notification and
 * the app broadcasts need.tab2. builder_id 1 selects the notification_view layout, while custom
 * messages post nothing.
 */
package cn.bravomex.ddch.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.DiscoverModel;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

/** The push handlers InitApp registers, fed by the push stand-in. */
public class InitAppPushTest extends AppTestCase {

	/**
	 * The message is built from raw JSON, with the same body and extra keys that the push service
	 * sends.
	 */
	private static UMessage message(String json) throws Exception {
		return new UMessage(new JSONObject(json));
	}

	/**
	 * The app announces new Discover content by broadcasting the need.tab2 action, so any recorded
	 * broadcast with that action counts.
	 */
	private static boolean tab2Sent(AppRunner runner) {
		for (Intent i : shadowOf(runner.app).getBroadcastIntents()) {
			if ("need.tab2".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static List<?> rows(String column, String value) {
		// This returns the stored DiscoverModel rows whose column equals the value, using a bound
		// parameter.
		return UserHelper.readFromDb(DiscoverModel.class, column + "=?", new String[] { value }, null, null);
	}

	@Test
	public void aMessageWithAUrlIsStoredOnceByAddressAndAnnounced() throws Exception {
		AppRunner runner = new AppRunner();
		PushAgent agent = PushAgent.getInstance(runner.app);
		agent.deliver(message("{\"body\":{\"title\":\"上新\",\"text\":\"第一版\"},"
				+ "\"extra\":{\"url\":\" http://shop.example/a \",\"icon\":\"http://shop.example/a.png\"}}"));
		runner.idle(100);
		DiscoverModel stored = DiscoverModel.getDiscover("http://shop.example/a");
		assertEquals("上新", stored.d_title);
		assertEquals("http://shop.example/a.png", stored.d_icon);
		// A first message without a coupon stores d_id 0.
		assertEquals(0, stored.d_id);
		assertTrue(tab2Sent(runner));

		// the same address again updates the stored item
		agent.deliver(message("{\"body\":{\"title\":\"上新\",\"text\":\"第二版\"},"
				+ "\"extra\":{\"url\":\"http://shop.example/a\",\"coupon_id\":\"3\"}}"));
		runner.idle(100);
		List<?> rows = rows("d_address", "http://shop.example/a");
		assertEquals(1, rows.size());
		DiscoverModel updated = (DiscoverModel) rows.get(0);
		// Same _id and a single row, so the second message updated the existing row instead of
		// adding one. It sets d_id to -1 and puts its coupon_id "3" into remark.
		assertEquals(stored._id, updated._id);
		assertEquals("第二版", updated.d_text);
		assertEquals(-1, updated.d_id);
		assertEquals("3", updated.remark);

		// a message without a url is only shown
		agent.deliver(message("{\"body\":{\"title\":\"通知\",\"text\":\"无链接\"}}"));
		runner.idle(100);
		assertEquals(0, rows("d_title", "通知").size());
		// All three messages were displayed, including the one without a url, which left no row.
		assertEquals(3, shadowOf(notifications()).getAllNotifications().size());
	}

	@Test
	public void builderOneGetsTheCustomLayoutAndCustomMessagesPostNothing() throws Exception {
		AppRunner runner = new AppRunner();
		PushAgent agent = PushAgent.getInstance(runner.app);
		// Of these three messages, only the first two post a notification. The custom-display
		// message posts nothing.
		agent.deliver(message("{\"body\":{\"builder_id\":1,\"title\":\"自定义\",\"text\":\"样式\"}}"));
		agent.deliver(message("{\"body\":{\"title\":\"默认\",\"text\":\"样式\"}}"));
		agent.deliver(message("{\"display_type\":\"custom\",\"body\":{\"custom\":\"静默\"}}"));
		runner.idle(100);
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(2, shown.size());
		// Notifications come back in posting order: the builder 1 message uses notification_view,
		// and the default one uses another layout.
		assertEquals(R.layout.notification_view, shown.get(0).contentView.getLayoutId());
		assertEquals("默认", shown.get(1).extras.getString(Notification.EXTRA_TITLE));
		assertNotEquals(R.layout.notification_view, shown.get(1).contentView.getLayoutId());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
