/*
 * Broadcast handler for the home fragment. need.refrush and need.tab4 refresh the hot items.
 * need.tab1 sends the fragment's handler a message chosen by its flag extra.
 */
package app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainReceiver extends BroadcastReceiver {
    final HomeFragment owner;

    MainReceiver(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        //有网
        if ("net.Connected".equals(action)) {

        } else if ("net.unConnected".equals(action)) {

        } else if ("need.refrush".equals(action) || "need.tab4".equals(action)) {
            this.owner.refreshHotItems();
        } else if ("need.tab1".equals(action)) {
            // Flag 0 sends message 2, which CarouselHandler maps to updateBanner, and flag 1 sends
            // 3, mapped to buildMainList. A missing flag reads as -1 and does nothing.
            switch (intent.getIntExtra("flag", -1)) {
                case 0:
                    this.owner.handler.sendEmptyMessage(2);
                    break;
                case 1:
                    this.owner.handler.sendEmptyMessage(3);
                    break;
            }
        }
    }
}
