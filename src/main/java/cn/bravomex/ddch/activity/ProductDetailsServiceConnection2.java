/*
 * Binding callback for CommonService. On connect it unwraps the local binder, stores the service
 * object in the owner and marks it bound; on disconnect it only writes a log line.
 */
package cn.bravomex.ddch.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bravomex.ddch.server.CommonService;

import app.config.LogUtils;

class ProductDetailsServiceConnection2 implements ServiceConnection {
	final CopyOfProductDetails owner;

	ProductDetailsServiceConnection2(CopyOfProductDetails owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// service已启动，获取Service对象
		owner.commonService = ((CommonService.LocalBinder) service)
				.getService();
		// The flag is set after commonService is assigned, so code that checks the flag finds the
		// service already present.
		owner.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Service已关闭
		LogUtils.logInfo(CopyOfProductDetails.TAG, "onServiceDisconnected");
	}
}
