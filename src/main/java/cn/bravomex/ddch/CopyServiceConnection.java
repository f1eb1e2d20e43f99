/*
 * Binds CopyOfMainActivity to CommonService by taking the service from its binder and storing it
 * on the activity. A disconnect is only logged and leaves that field set.
 */
package cn.bravomex.ddch;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.config.LogUtils;
import cn.bravomex.ddch.server.CommonService;

class CopyServiceConnection implements ServiceConnection {
    final CopyOfMainActivity owner;

    CopyServiceConnection(CopyOfMainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.commonService = ((CommonService.CommonServiceBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.logInfo(CopyOfMainActivity.TAG, "onServiceDisconnected");
    }
}
