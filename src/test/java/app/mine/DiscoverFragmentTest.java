/*
 * Robolectric tests for the discover tab (button_state2). The first checks that two synced items
 * load, that tapping one opens WebActivity on the configured server, and that the first long-press
 * menu entry deletes it. The second delivers a push message through PushAgent and checks that it
 * becomes a third item at the top. Tapping that item opens GetCouponActivity with the url and
 * coupon id from the message's extra.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.WebActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class DiscoverFragmentTest extends AppTestCase {

	@Test
	public void syncedItemsOpenTheirPageAndLongPressDeletes() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		main.findViewById(R.id.button_state2).performClick();
		runner.idle(100);
		GridView grid = (GridView) main.findViewById(R.id.discover_grid);
		// Polls until the sync has filled the adapter with exactly two items.
		assertTrue(runner.waitFor(() -> grid.getAdapter().getCount() == 2));
		// More idling lets the grid create its child views before getChildAt(0) is used.
		runner.idle(100);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent web = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The host comes from the ddch.server.host system property, so the check follows whichever
		// server the test run uses.
		assertEquals(System.getProperty("ddch.server.host"), Uri.parse(web.getStringExtra("url")).getAuthority());
		assertEquals("/page/news1.html", Uri.parse(web.getStringExtra("url")).getPath());

		grid.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The long press opens a list dialog, and its first entry removes the item.
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		runner.idle(100);
		assertEquals(1, grid.getAdapter().getCount());
		// Only the second item is left, with its title and text.
		assertEquals("保养小知识\n机油多久换一次？\n", AppRunner.texts(grid));
	}

	@Test
	public void aPushedCouponComesFirstAndOpensTheCouponScreen() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		main.findViewById(R.id.button_state2).performClick();
		runner.idle(100);
		GridView grid = (GridView) main.findViewById(R.id.discover_grid);
		assertTrue(runner.waitFor(() -> grid.getAdapter().getCount() == 2));

		// The body supplies the shown title and text. The extra supplies the url and coupon_id
		// that the tap later passes on.
		PushAgent.getInstance(main).deliver(new UMessage(new JSONObject(
				"{\"body\":{\"title\":\"领券\",\"text\":\"满减券\",\"after_open\":\"go_app\"},"
						+ "\"extra\":{\"url\":\"http://shop.example/coupon\",\"coupon_id\":\"2\"}}")));
		// The pushed item is added to the two synced ones.
		assertTrue(runner.waitFor(() -> grid.getAdapter().getCount() == 3));
		runner.idle(100);
		// The pushed coupon is shown first, ahead of the synced items.
		assertEquals("领券\n满减券\n", AppRunner.texts(grid.getChildAt(0)));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent coupon = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(GetCouponActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("http://shop.example/coupon", coupon.getStringExtra("url"));
		// The coupon_id from the extra arrives as the String extra couponId.
		assertEquals("2", coupon.getStringExtra("couponId"));
	}
}
