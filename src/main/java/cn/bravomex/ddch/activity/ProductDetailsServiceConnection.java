/*
 * Connects ProductDetails to CommonService. On connection, the binder is cast to
 * CommonService.LocalBinder, its service is stored in details.service, and serviceBound is set. On
 * disconnection the event is only logged, and service and serviceBound are left as they were.
 */
package cn.bravomex.ddch.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bravomex.ddch.server.CommonService;

import app.config.LogUtils;

class ProductDetailsServiceConnection implements ServiceConnection {
    final ProductDetails details;

    ProductDetailsServiceConnection(ProductDetails details) {
        this.details = details;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        CommonService.LocalBinder binder = (CommonService.LocalBinder) service;
        details.service = binder.getService();
        details.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.logInfo(ProductDetails.TAG, "onServiceDisconnected");
    }
}
