/*
 * Opens the others screen, waits for its two links from the server and checks the heading and
 * labels, then taps the second link and checks that WebActivity is started with that link's page
 * URL and title. The expected host comes from the ddch.server.host system property.
 */
package cn.bravomex.ddch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.WebActivity;

public class OthersActivityTest extends AppTestCase {

	@Test
	public void listsTheLinksFromTheServerAndOpensOneInTheWebScreen() throws Exception {
		AppRunner runner = new AppRunner();
		OthersActivity others = Robolectric.buildActivity(OthersActivity.class).setup().get();
		LinearLayout links = (LinearLayout) others.findViewById(R.id.others_layout);
		// The links arrive asynchronously, so waitFor polls until both rows are in.
		assertTrue(runner.waitFor(() -> links.getChildCount() == 2));
		assertEquals("实用查询\n违章查询\n保险报价\n", AppRunner.texts(others.getWindow().getDecorView()));

		links.getChildAt(1).performClick();
		// Robolectric records the started intent instead of launching it, so its target and extras
		// can be checked.
		Intent web = shadowOf(others).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://" + System.getProperty("ddch.server.host") + "/page/baoxian.html",
				web.getStringExtra("url"));
		assertEquals("保险报价", web.getStringExtra("title"));
	}
}
