/*
 * A lazily created singleton that reports whether the device has a connected network. It asks
 * ConnectivityManager through the application context on each call; isAvailable gives the same
 * answer.
 */
package app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bravomex.ddch.base.ContextWrap;

/**
 * 网络状态查询(单例)
 */
public class NetworkManager {

	private static NetworkManager instance;

	/**
	 * synchronized, so two first calls on different threads cannot create two instances.
	 */
	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	// 当前是否有可用的网络连接
	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) ContextWrap.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public boolean isAvailable() {
		return isConnected();
	}
}
