/*
 * Handles banner and list updates for the home fragment on the thread its looper belongs to, keyed
 * by message.what. Code 1 moves the banner indicator one page on, 2 calls updateBanner and 3 calls
 * buildMainList. These are the codes AutoScrollTask and MainReceiver send to the fragment's
 * handler; other codes are ignored.
 */
package app.mine;

import android.os.Handler;
import android.os.Message;

class CarouselHandler extends Handler {
    final HomeFragment owner;

    CarouselHandler(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Advance to the next banner page, wrapping around to the first one
                if (this.owner.hasTitleBars) {
                    // Example: with three banners and currentPage 2, the size 3 is not above 3, so
                    // the indicator wraps to page 0; at currentPage 1 it moves to page 2.
                    if (this.owner.titleBarModels == null || this.owner.titleBarModels.size() <= this.owner.currentPage + 1) {
                        this.owner.indicator.setCurrentItem(0);
                        return;
                    } else {
                        this.owner.indicator.setCurrentItem(this.owner.currentPage + 1);
                        return;
                    }
                } else if (this.owner.titleBars == null || this.owner.titleBars.size() <= this.owner.currentPage + 1) {
                    this.owner.indicator.setCurrentItem(0);
                    return;
                } else {
                    this.owner.indicator.setCurrentItem(this.owner.currentPage + 1);
                    return;
                }
            case 2:
                this.owner.updateBanner();
                return;
            case 3:
                this.owner.buildMainList();
                return;
            default:
                return;
        }
    }
}
