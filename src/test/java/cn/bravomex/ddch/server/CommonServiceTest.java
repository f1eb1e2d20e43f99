package cn.bravomex.ddch.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;

import app.config.AppConfig;
import app.mine.HomeFragment;
import cn.bravomex.ddch.AccountSteps;
import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppStarts;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AreaContactUsModel;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.sql.model.WalletModel;

public class CommonServiceTest extends AppTestCase {

	@Test
	public void syncStoresTheCatalogueAndTheAccountAndRefreshesTheTabs() throws Exception {
		// an account that claimed coupon 2 and holds 7 coins and 3.5 in its wallet
		String account = AccountSteps.newAccount("123456");
		AppRunner.server("insertCoupon?account=" + account + "&coupon_id=2");
		// The JSON travels as a query parameter, hence URL-encoded.
		AppRunner.server("updateWellet?json=" + URLEncoder.encode("{\"account\":\"" + account
				+ "\",\"a_balance\":3.5,\"a_coin\":7,\"a_count\":0,\"type\":\"\"}", "UTF-8"));
		AppRunner runner = new AppRunner();
		// Signs in before the app starts, so the sync loads this account.
		AppStarts.signIn(account);
		MainActivity main = runner.startToMain().get();
		// the application started both services
		assertNotNull(runner.service(CommonService.class));
		assertNotNull(runner.service(NetworkStateService.class));
		HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag("HomeFragment");
		// the discover and mine tabs once shown, the home tab again
		main.findViewById(R.id.button_state2).performClick();
		main.findViewById(R.id.button_state4).performClick();
		main.findViewById(R.id.button_state1).performClick();
		runner.idle(0);

		AppStarts.waitForCatalogue(runner);
		// Waits for every table the sync fills, not only the catalogue.
		assertTrue(runner.waitFor(() -> first(WalletModel.class) != null && CouponModel.getCoupon(2) != null
				&& first(AreaContactUsModel.class) != null && UserSettingModel.getUserSetting() != null));
		// the catalogue with both prices (the app shows the low one from auth level 1 on)
		HotModel product = HotModel.gethot(1001);
		assertEquals("壳牌喜力机油 4L", product.name);
		assertEquals(268.0, product.money, 0);
		assertEquals(238.0, product.mlow, 0);
		assertEquals(120, product.sale_num);
		assertEquals(5, SqlHelper.readFromDb(SortModel.class).size());
		assertEquals(3, SqlHelper.readFromDb(TitleBarModel.class).size());
		// the account info (the server's default device id) and the contacts of its area
		assertEquals("0", AppConfig.deviceId);
		List<?> contacts = SqlHelper.readFromDb(AreaContactUsModel.class);
		assertEquals(2, contacts.size());
		assertEquals("魏都门店", ((AreaContactUsModel) contacts.get(0)).area_name);
		// its coupon, wallet and settings (the server's default: both prices shown)
		assertEquals("机油券", CouponModel.getCoupon(2).coupon_title);
		assertEquals(7, ((WalletModel) first(WalletModel.class)).a_coin);
		assertEquals(3.5, ((WalletModel) first(WalletModel.class)).a_balance, 0);
		assertEquals(2, UserSettingModel.getUserSetting().value_type);

		// the broadcasts brought the catalogue to the open home tab
		assertTrue(runner.waitFor(() -> AppRunner.texts(home.getView()).contains("壳牌喜力机油 4L\n￥268\n销量：120\n")));
		// and to the other tabs: the discover list (reloaded a second after its broadcast), the
		// wallet, coupon and coin counts of the mine tab
		runner.idle(1000);
		main.findViewById(R.id.button_state2).performClick();
		runner.idle(100);
		assertTrue(texts(main, "DiscoverFragment").contains("新品上市\n高清行车记录仪到货。\n"));
		main.findViewById(R.id.button_state4).performClick();
		runner.idle(100);
		// The balance 3.5 shows as 3.50, and the single claimed coupon as 1.
		assertTrue(texts(main, "MineFragment").contains("3.50\n账户余额\n1\n优惠券\n7\n积分\n"));
	}

	private static String texts(MainActivity main, String tab) {
		return AppRunner.texts(main.getFragmentManager().findFragmentByTag(tab).getView());
	}

	private static Object first(Class<?> table) {
		List<?> rows = SqlHelper.readFromDb(table);
		// A null or an empty result both give null.
		return rows == null || rows.isEmpty() ? null : rows.get(0);
	}
}
