/*
 * A started service that registers a NetworkStateReceiver for connectivity-change broadcasts while
 * it exists. It registers in onCreate and unregisters in onDestroy, so the receiver lives exactly
 * as long as the service.
 */
package cn.bravomex.ddch.server;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * 监听网络状态变化,由NetworkStateReceiver广播 net.Connected / net.unConnected
 */
public class NetworkStateService extends Service {

    /**
     * Package-private, so code in this package can read and set it; not assigned in this class.
     */
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;
    private NetworkStateReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NetworkStateReceiver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }
}
