package app.mine;

import android.support.v4.view.ViewPager;

/**
 * Records the selected banner page so the carousel and banner taps use the same index.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment owner;

    PageChangeListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void onPageSelected(int i) {
        // The single-int callback a(int) receives the newly selected page.
        this.owner.currentPage = i;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
