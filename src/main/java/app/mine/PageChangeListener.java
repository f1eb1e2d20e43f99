/*
 * Records the selected banner page in the home fragment's currentPage. BannerClickListener reads
 * that index on a tap, and CarouselHandler advances from it. Scroll callbacks are ignored.
 */
package app.mine;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment owner;

    PageChangeListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void onPageSelected(int position) {
        // position is the newly selected page.
        this.owner.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
