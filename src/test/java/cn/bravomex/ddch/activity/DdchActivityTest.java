package cn.bravomex.ddch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.bravomex.ddch.AppRunner;
import cn.bravomex.ddch.AppTestCase;
import cn.bravomex.ddch.MainActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;

public class DdchActivityTest extends AppTestCase {

	@Test
	public void itsBannerOpensThePage() throws Exception {
		AppRunner runner = new AppRunner();
		MainActivity main = runner.startToMain().get();
		// once the sync has stored the banners, the title bar holds only the DdchActivity banner (c_id -1)
		assertTrue(runner.waitFor(() -> OwerUpdateModel.getOwerByType(1) != null
				&& !SqlHelper.readFromDb(TitleBarModel.class).isEmpty()));
		runner.idle(500);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(1, false); // the carousel shows the second banner
		SqlHelper.clearDb(OwerUpdateModel.class);
		SqlHelper.clearDb(TitleBarModel.class);
		TitleBarModel banner = new TitleBarModel();
		banner.c_id = -1;
		banner.title = "";
		banner.icon = "http://" + System.getProperty("ddch.server.host") + "/img/ddch.png";
		SqlHelper.insertToDb(banner);
		runner.app.sendBroadcast(new Intent("need.tab1").putExtra("flag", 0));
		runner.idle(100);

		pager.setCurrentItem(0, false);
		tap(pager);
		DdchActivity page = runner.open(DdchActivity.class, 300).get();
		assertEquals(page.getString(R.string.app_name),
				((TextView) page.findViewById(R.id.lable_name)).getText().toString());
		page.findViewById(R.id.txt_back).performClick();
		assertTrue(page.isFinishing());
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
