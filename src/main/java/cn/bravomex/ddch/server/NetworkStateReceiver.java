/*
 * Listens for connectivity changes on behalf of NetworkStateService. On each change it refreshes
 * the service's connectivityManager and networkInfo fields, then rebroadcasts the result as
 * "net.Connected" or "net.unConnected" for other parts of the app.
 */
package cn.bravomex.ddch.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.config.LogUtils;

class NetworkStateReceiver extends BroadcastReceiver {
    final NetworkStateService service;

    NetworkStateReceiver(NetworkStateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only CONNECTIVITY_ACTION is handled; other actions leave the service untouched.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            LogUtils.logDebug("tag", "网络状态已经改变");
            // The manager and the active network are stored on the service itself, so its fields
            // hold the state from the latest change this receiver handled.
            service.connectivityManager =  (ConnectivityManager)service.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            service.networkInfo = service.connectivityManager.getActiveNetworkInfo();

            // A null network means none is active, and a network that is present but not available
            // is treated the same way, sending "net.unConnected"; the type name is only logged.
            if (service.networkInfo != null && service.networkInfo.isAvailable()) {
                String name = service.networkInfo.getTypeName();
                Intent intent_refrush = new Intent(
                        "net.Connected");
                service.sendBroadcast(intent_refrush);
                LogUtils.logDebug("tag", "当前网络名称：" + name);
            } else {
                LogUtils.logDebug("tag", "没有可用网络");
                Intent intent_refrush = new Intent(
                        "net.unConnected");
                service.sendBroadcast(intent_refrush);
            }
        }
    }
}
