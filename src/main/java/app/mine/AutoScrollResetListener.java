package app.mine;

import android.view.View;

import listeners.FeedbackListener;

/**
 * Only the state callback is used; the text and tap callbacks are empty.
 */
class AutoScrollResetListener implements FeedbackListener {
    final HomeFragment owner;

    AutoScrollResetListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void onTextEntered(String str) {
    }

    @Override
    public void onViewTap(View view, int i) {
    }

    @Override
    public void onStateChanged(boolean z) {
        if (z) {
            // A true state resets the auto-scroll tick counter, so the next flip waits a full 30
            // ticks again.
            this.owner.pageIndex = 0;
        }
    }
}
