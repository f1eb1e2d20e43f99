/*
 * Tests for WebActivity and ShareActivity. The first test opens a Discover item from the main
 * screen and checks three things: the page loads the URL from its intent, the loading dialog
 * follows the chrome client's progress, and the client lets links load inside the view. The others
 * check the fallback address used when the intent has no URL, and the share screen's title and
 * back button.
 */
package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;

public class WebActivityTest extends AppTestCase {

	@Test
	public void aDiscoverItemOpensItsPageWithTheLoadingDialogWhileItLoads() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// The button_state2 tab holds discover_grid, whose items arrive asynchronously, hence the
		// wait below.
		main.findViewById(R.id.button_state2).performClick();
		runner.idle(100);
		GridView grid = (GridView) main.findViewById(R.id.discover_grid);
		assertTrue(runner.waitFor(() -> grid.getAdapter().getCount() > 0));
		runner.idle(100);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		WebActivity page = (WebActivity) runner.next(0);

		WebView web = (WebView) page.findViewById(R.id.web_home);
		// The page loads exactly the url extra from its intent, and for the first item that
		// address ends in /page/news1.html.
		assertEquals(page.getIntent().getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/news1.html"));
		// Progress 40 keeps the loading dialog open, and progress 100 closes it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertTrue(page.loadingDialog.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(page.loadingDialog.isShowing());
		// Returning false leaves the navigation to the WebView itself, so followed links stay on
		// this page.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/next"));
	}

	@Test
	public void withoutAUrlTheFallbackPageLoads() throws Exception {
		AppRunner runner = new AppRunner();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent(runner.app, WebActivity.class))
				.setup().get();
		// An intent without a url extra makes the page load a fixed default address.
		assertEquals("http://www.baidu.com",
				shadowOf((WebView) page.findViewById(R.id.web_home)).getLastLoadedUrl());
	}

	@Test
	public void theShareScreenShowsItsTitle() throws Exception {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals(share.getString(R.string.label_share),
				((TextView) share.findViewById(R.id.lable_name)).getText().toString());
		// The back text finishes the share screen.
		share.findViewById(R.id.txt_back).performClick();
		assertTrue(share.isFinishing());
	}
}
