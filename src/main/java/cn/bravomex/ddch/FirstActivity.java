/*
 * Shows an opening screen of three full-page images in a pager with a circle indicator. Creation
 * registers the app start with the push agent, builds the pages and starts InitDatabaseTask on its
 * own thread. Page changes go to a PageChangeListener built with this activity. Each pause and
 * resume reports the page end or start under this class name.
 */
package cn.bravomex.ddch;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import analytics.PageTracker;

import cn.bravomex.ddch.indicator.CirclePageIndicator;
import cn.bravomex.ddch.widget.MyViewPager;
import cn.bravomex.ddch.widget.ViewPagerAdapter;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class FirstActivity extends BaseActivity {
	private final String TAG = FirstActivity.class.getSimpleName();
	private MyViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private ViewPagerAdapter pageAdapter;
	int currentPage = 0;
	int pageCount = 0;
	int pageOffset = 0;
	private Handler handler = new FirstActivityHandler(this);

	private void initPages()
	{
		List<View> pageList = new ArrayList<View>();
		// Each drawable becomes the background of one ImageView, in page order.
		int[] imageRess = { R.drawable.first1, R.drawable.first2,
				R.drawable.first3 };
		for (int i = 0; i < imageRess.length; i++) {
			ImageView view = new ImageView(this);
			view.setBackgroundResource(imageRess[i]);
			pageList.add(view);
		}
		pageAdapter = new ViewPagerAdapter(pageList);
		viewPager.setAdapter(pageAdapter);
		// The pager gets its adapter before the indicator is attached to it.
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new PageChangeListener(
				this));
		// Opens on the first page.
		pageIndicator.setCurrentItem(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		PushAgent.getInstance(this).onAppStart();
		viewPager = (MyViewPager) findViewById(R.id.first_pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.first_indicator);
		initPages();
		// Database setup runs off the UI thread, so onCreate does not wait for it.
		new Thread(new InitDatabaseTask(this)).start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		PageTracker.onPageEnd(TAG);
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PageTracker.onPageStart(TAG);
		PageTracker.onResume(this);
	}

}
