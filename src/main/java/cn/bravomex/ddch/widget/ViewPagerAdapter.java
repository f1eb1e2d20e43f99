/*
 * Pages through a list of prebuilt Views in a ViewPager. Each view is added to the container when
 * its page is instantiated and removed when the page is destroyed, and the view itself serves as
 * the page key. getItemPosition always returns POSITION_NONE, so setViews makes the pager drop
 * every page and rebuild it from the new list.
 */
package cn.bravomex.ddch.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 布局翻页适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List views = null;

	public ViewPagerAdapter(List views) {
		this.views = views;
	}

	/**
	 * 从容器中移除该位置原先加入的页面(页面列表可能已被 setViews 换掉)
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * 将指定位置的页面加入容器
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the very view it added.
		return (view == object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {

	}

	public void setViews(List views) {
		this.views = views;
		notifyDataSetChanged();
	}
}
