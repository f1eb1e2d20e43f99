package cn.bravomex.ddch.controls.indicator;

/**
 * Style of PagerAdapter used with IconPageIndicator.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
