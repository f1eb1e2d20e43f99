/*
 * When the sendback callback reports true, this sets the home fragment's pageIndex back to zero.
 * That restarts the tick count that AutoScrollTask must push past 30 before it flips a page. The
 * other two callbacks do nothing.
 */
package app.mine;

import android.view.View;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;

class AutoScrollResetListener extends SendbackLister {
    final HomeFragment owner;

    AutoScrollResetListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void remove(String str) {
    }

    @Override
    public void onItemClick(View view, int i) {
    }

    @Override
    public void sendback(boolean z) {
        if (z) {
            this.owner.pageIndex = 0;
        }
    }
}
