/*
 * Handles the cart fragment's broadcasts. Only need.refrush has an effect: it reapplies
 * setSelectAll(true) on the adapter and redraws the grid. The network actions are received but
 * ignored.
 */
package app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CartReceiver extends BroadcastReceiver {
    final CartFragment owner;

    CartReceiver(CartFragment cartFragment) {
        this.owner = cartFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.Connected".equals(action)) {

        } else if ("net.unConnected".equals(action)) {

        } else if ("need.refrush".equals(action)) {
            this.owner.cartAdapter.setSelectAll(true);
            this.owner.cartAdapter.notifyDataSetChanged();
        } else {
            "need.tab3".equals(action);
        }
    }
}
