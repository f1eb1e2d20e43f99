package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppStarts;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.AccountSet;
import cn.bravomex.ddch.activity.DdchActivity;
import cn.bravomex.ddch.activity.EverydayActivity;
import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.widget.MyViewPager;

public class HomeFragmentTest extends AppTestCase {

	@Test
	public void homeShowsBannersRecommendedAndSectionsAtTheMerchantPrice() throws Exception {
		AppRunner runner = new AppRunner();
		// a merchant account (auth 1) with the default setting shows both prices
		String account = AccountSteps.newAccount("123456");
		// This raises the account's auth on the server. The app sees it only after a sync, hence
		// the wait for auth 1 below.
		AppRunner.server("UpdateAuth?name=" + account + "&number=410002");
		AppStarts.signIn(account);
		runner.startToMain().get();
		AppStarts.waitForCatalogue(runner);
		assertTrue(runner.waitFor(() -> ContextWrap.getSettings().auth == 1));

		// A second launch reads the stored catalogue and the synced auth, which the first start
		// did not have yet.
		runner.launch();
		MainActivity main = (MainActivity) runner.next(1500);
		HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("HomeFragment");
		String texts = AppRunner.texts(home.getView());
		// the title, the home sorts (a row of those not among the three most clicked, then those three and
		// "all"), the recommended block (the server's t_id 2 entries), the new products and the
		// best sellers of the categories, each product at its price and its low price, with sales
		assertTrue(texts, texts.matches("DDCH\n座垫\n机油\n雨刷\n行车记录仪\n全部分类\n"
				+ "热门推荐\n壳牌喜力机油 4L\n￥ ?268\n 238\n销量：120\n高清行车记录仪\n￥ ?399\n 349\n销量：45\n"
				+ "四季通用座垫\n￥ ?168\n 139\n销量：66\n"
				+ "新品上架\n美孚一号全合成机油 4L\n￥ ?398\n 358\n销量：86\n博世无骨雨刷\n￥ ?88\n 72\n销量：240\n"
				+ "热销\n壳牌喜力机油 4L\n￥ ?268\n 238\n销量：120\n美孚一号全合成机油 4L\n￥ ?398\n 358\n销量：86\n"
				+ "热销\n高清行车记录仪\n￥ ?399\n 349\n销量：45\n热销\n车载导航仪\n￥ ?599\n 520\n销量：12\n"));

		// the banners scroll by themselves, the indicator follows
		MyViewPager pager = (MyViewPager) home.getView().findViewById(R.id.pager);
		// The server has two banners, and paging starts on the first.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Each waitFor round advances the main looper by 100 ms, so the pager's own timer can turn
		// the page.
		assertTrue(runner.waitFor(() -> pager.getCurrentItem() == 1));
		assertEquals(1, home.currentPage);
		// a tap on the second banner opens its web page
		tap(pager);
		Intent web = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/page/banner2.html"));

		// a product tap opens its details
		home.getView().findViewWithTag(1004).performClick();
		Intent details = shadowOf(runner.app).getNextStartedActivity();
		assertEquals(ProductDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(1004, details.getIntExtra("code_id", -1));
	}

	@Test
	public void bannerTapsOpenTheProductTheWebPageTheCouponTheDailyPageOrDdch() throws Exception {
		AppRunner runner = new AppRunner();
		runner.startToMain().get();
		AppStarts.waitForCatalogue(runner);
		// services left by earlier tests in this JVM may be syncing at the same time: their
		// replies land before the test changes the stored banners
		Thread.sleep(1000);
		runner.idle(100);
		// without banner entries (t_id 1) the home tab shows the title bar entries, here the
		// server's product, web page and daily page ones and two more: a coupon and the Ddch page
		for (Object banner : OwerUpdateModel.getOwerByType(1)) {
			SqlHelper.deleteFromDb(banner);
		}
		// For this entry the title "2" becomes the couponId extra and the remark becomes the url
		// extra, as asserted below.
		SqlHelper.insertToDb(titleBar(4, -3, "2", "http://127.0.0.1/page/coupon2.html"));
		SqlHelper.insertToDb(titleBar(5, -1, "叮当", ""));

		runner.launch();
		MainActivity main = (MainActivity) runner.next(1500);
		HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("HomeFragment");
		MyViewPager pager = (MyViewPager) home.getView().findViewById(R.id.pager);
		// Three entries come from the server and two are inserted above, making 5 pages.
		assertEquals(5, pager.getAdapter().getCount());
		Class<?>[] screens = { ProductDetails.class, WebActivity.class, EverydayActivity.class,
				GetCouponActivity.class, DdchActivity.class };
		Intent[] opened = new Intent[screens.length];
		for (int page = 0; page < screens.length; page++) {
			// The page is moved through the indicator. The tap then opens whatever page is
			// current.
			home.indicator.setCurrentItem(page);
			tap(pager);
			opened[page] = shadowOf(runner.app).getNextStartedActivity();
			assertEquals(screens[page].getName(), opened[page].getComponent().getClassName());
		}
		assertEquals(1001, opened[0].getIntExtra("code_id", -1));
		assertTrue(opened[1].getStringExtra("url").endsWith("/page/activity.html"));
		assertEquals("2", opened[3].getStringExtra("couponId"));
		assertEquals("http://127.0.0.1/page/coupon2.html", opened[3].getStringExtra("url"));
		// the Ddch page shows the app's name; back closes it
		DdchActivity page = Robolectric.buildActivity(DdchActivity.class, opened[4]).setup().get();
		assertEquals("DDCH", ((TextView) page.findViewById(R.id.lable_name)).getText().toString());
		page.findViewById(R.id.txt_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void hidingThePricesKeepsTheSyncedShopNameAndSavesTheSettingOnTheServer() throws Exception {
		String account = AccountSteps.newAccount("123456");
		// The setting is stored on the server before sign-in, with value_type 2 and a shop name,
		// so the sync brings both down.
		AppRunner.server("updateUserSetting", "json", new JSONObject().put("account", account)
				.put("value_type", 2).put("app_name", "巴尔车品").toString());
		AppRunner runner = new AppRunner();
		AppStarts.signIn(account);
		// a fresh install has no shop name yet: the title shows the app's name
		ActivityController<MainActivity> first = runner.startToMain();
		assertEquals("DDCH", title(first.get()));
		AppStarts.waitForCatalogue(runner);
		assertTrue(runner.waitFor(() -> UserSettingModel.getUserSetting() != null));

		// the next start reads the synced shop name
		ActivityController<MainActivity> main = runner.startToMain();
		HomeFragment home = (HomeFragment) main.get().getFragmentManager().findFragmentByTag("HomeFragment");
		// With value_type 2 the price line follows the name directly. This waits until the home
		// tab shows products under the synced setting.
		assertTrue(runner.waitFor(() -> AppRunner.texts(home.getView()).contains("壳牌喜力机油 4L\n￥268\n")));
		// The shop name is appended straight after the app's name.
		assertEquals("DDCH巴尔车品", title(main.get()));

		// the account settings, from the mine tab: the price display switched off
		main.get().findViewById(R.id.button_state4).performClick();
		runner.idle(0);
		main.get().findViewById(R.id.account_layout).performClick();
		// AccountSet covers the main screen, so main is paused here and resumed only after the
		// settings screen finishes.
		main.pause();
		AccountSet settings = (AccountSet) runner.next(0);
		settings.findViewById(R.id.ui_btn_show2).performClick();
		// the switch's thumb slides over, then the switch turns off
		runner.idle(1000);
		assertFalse(((CompoundButton) settings.findViewById(R.id.ui_btn_show2)).isChecked());
		settings.findViewById(R.id.txt_back).performClick();
		assertTrue(settings.isFinishing());
		main.resume();

		// the home tab hides the prices and saves the setting (value_type 0) with the shop name
		assertTrue(runner.waitFor(() -> AppRunner.server("getUserSetting?account=" + account).contains("\"value_type\":0")));
		assertTrue(AppRunner.server("getUserSetting?account=" + account).contains("\"app_name\":\"巴尔车品\""));
		assertEquals(0, UserSettingModel.getUserSetting().value_type);
		main.get().findViewById(R.id.button_state1).performClick();
		runner.idle(0);
		String texts = AppRunner.texts(home.getView());
		// The name is followed directly by the sales, with no price line in between.
		assertTrue(texts, texts.contains("壳牌喜力机油 4L\n销量：120\n"));
		assertEquals("DDCH巴尔车品", title(main.get()));
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.app_name)).getText().toString();
	}

	private static TitleBarModel titleBar(int position, int code, String title, String remark) {
		TitleBarModel bar = new TitleBarModel();
		bar.position = position;
		bar.c_id = code;
		bar.title = title;
		bar.icon = "";
		bar.remark = remark;
		return bar;
	}

	/**
	 * Down and up come at the same time and point, so the pager sees a click rather than a drag.
	 * The point (10, 10) lies inside the view.
	 */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
