/*
 * Tracks FirstActivity's pager. The selected page index goes to currentPage, and each scroll-state
 * change moves the previous state into pageCount and the new one into pageOffset.
 */
package cn.bravomex.ddch;

import android.os.Handler;
import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FirstActivity owner;

    PageChangeListener(FirstActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int currentPage) {
        owner.currentPage = currentPage;
    }

    @Override
    public void onPageScrolled(int position, float p, int pPx) {

    }

    @Override
    public void onPageScrollStateChanged(int selectedPage) {
        owner.pageCount = owner.pageOffset;
        owner.pageOffset = selectedPage;

        // Open the main screen when swiping back from the second page to the first
        if (owner.currentPage == 2 && owner.pageCount == 1 && owner.pageOffset == 0) {
            // ViewPager states are 0 idle, 1 dragging and 2 settling. This fires when a drag on
            // page index 2 goes straight back to idle, and opens the main screen 200 ms later.
            new Handler().postDelayed(new OpenMainActivityTask(this), 200);
        }
    }
}
