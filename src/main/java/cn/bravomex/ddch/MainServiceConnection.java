/*
 * Binds MainActivity to CommonService. On connection it stores the service and marks it bound. If
 * the service is already running, it asks the handler to refresh the home icon and turns off the
 * service's refresh flag. It then registers a MainServiceListener so loading changes reach the
 * handler. A disconnect is only logged and leaves serviceBound true.
 */
package cn.bravomex.ddch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.config.LogUtils;
import cn.bravomex.ddch.server.CommonService;

class MainServiceConnection implements ServiceConnection {
    final MainActivity owner;

    MainServiceConnection(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        CommonService.LocalBinder mBinder =
                (CommonService.LocalBinder) service;
        owner.commonService = mBinder.getService();
        owner.serviceBound = true;

        if (owner.commonService.isRunning()) {
            owner.handler.sendEmptyMessage(3);
            owner.commonService.setNeedRefresh(false);
        }
        owner.commonService.setListener(new MainServiceListener(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.logInfo(MainActivity.TAG, "onServiceDisconnected");
    }
}
