package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppStarts;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.widget.MyViewPager;

public class HomeFragmentTest extends AppTestCase {

	@Test
	public void homeShowsBannersRecommendedAndSectionsAtTheMerchantPrice() throws Exception {
		AppRunner runner = new AppRunner();
		// the merchant account (auth 1) shows only the low price (its setting value_type 0)
		AppStarts.signIn("13900000000");
		AppStarts.firstStart(runner);
		AppStarts.waitForCatalogue(runner);
		assertTrue(runner.waitFor(() -> ContextWrap.getSettings().auth == 1));

		runner.launch();
		MainActivity main = (MainActivity) runner.next(1500);
		HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("HomeFragment");
		String texts = AppRunner.texts(home.getView());
		// the recommended block (the server's t_id 2 entries), at the low price only, with the sales
		assertTrue(texts, texts.matches("(?s).*热门推荐\n壳牌喜力机油 4L\n￥ ?238\n销量：120\n高清行车记录仪\n￥ ?349\n销量：45\n"
				+ "四季通用座垫\n￥ ?139\n销量：66\n新品上架\n.*"));

		// the banners scroll by themselves, the indicator follows
		MyViewPager pager = (MyViewPager) home.getView().findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(runner.waitFor(() -> pager.getCurrentItem() == 1));
		assertEquals(1, home.currentPage);
		// a tap on the second banner opens its web page
		tap(pager);
		Intent web = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/page/banner2.html"));

		// a product tap opens its details
		View product = findByTag(home.getView(), 1004);
		product.performClick();
		Intent details = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1004, details.getIntExtra("code_id", -1));
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static View findByTag(View root, Object tag) {
		return root.findViewWithTag(tag);
	}
}
