package app.mine;

import java.util.TimerTask;

/**
 * Timer tick that counts up and asks the handler for a page flip.
 */
class AutoScrollTask extends TimerTask {
    final HomeFragment owner;

    AutoScrollTask(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void run() {
        // Request a page flip once more than 30 ticks have passed
        this.owner.pageIndex = this.owner.pageIndex + 1;
        // The counter reaches 31 before a flip, so one flip happens every 31 ticks, and then it
        // resets to 0.
        if (this.owner.pageIndex > 30) {
            this.owner.handler.sendEmptyMessage(1);
            this.owner.pageIndex = 0;
        }
    }
}
