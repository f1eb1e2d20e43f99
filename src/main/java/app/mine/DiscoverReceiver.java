/*
 * Reacts only to need.tab2. It schedules the discover list reload one second out and sets the
 * global AppConfig.isUserSettingLoaded flag; the network actions are ignored.
 */
package app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppConfig;

class DiscoverReceiver extends BroadcastReceiver {
    final DiscoverFragment owner;

    DiscoverReceiver(DiscoverFragment discoverFragment) {
        this.owner = discoverFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"net.Connected".equals(action) && !"net.unConnected".equals(action) && "need.tab2".equals(action)) {
            this.owner.scheduleReload();
            AppConfig.isUserSettingLoaded = true;
        }
    }
}
