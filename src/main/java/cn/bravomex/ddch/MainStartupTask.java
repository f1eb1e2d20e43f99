/*
 * Startup work for MainActivity that reads the stored cart and several shared AppConfig flags. It
 * clears the one-shot flags it checks and posts badge changes to the activity's handler rather
 * than touching views. It then either starts a CommonService reload or clears isFirstLaunch and
 * broadcasts close-all.
 */
package cn.bravomex.ddch;

import android.os.Message;

import app.config.AppConfig;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;

import java.util.List;

class MainStartupTask implements Runnable {
    final MainActivity owner;

    MainStartupTask(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<ShoppingModel> shoppingData =
                SqlHelper.readFromDb(ShoppingModel.class);
        // Message 1 carries the row count, e.g. 4 cart rows give arg1 = 4. Nothing is sent for an
        // empty cart or while tab index 2 is current.
        if (shoppingData != null && shoppingData.size() > 0 && owner.currentTab != 2) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = shoppingData.size();
            owner.handler.sendMessage(msg);
        }
        // The flag is cleared even while tab index 1 is current, so that badge is dropped rather
        // than deferred.
        if (AppConfig.isUserSettingLoaded) {
            AppConfig.isUserSettingLoaded = false;
            if (owner.currentTab != 1) {
                owner.handler.sendEmptyMessage(2);
            }
        }
        if (AppConfig.isRefreshing) {
            AppConfig.isRefreshing = false;
            if (owner.commonService != null) {
                owner.commonService.setEnabled(true);
            }
        }
        // A needed update or a new sign-in has the service reload the account data (refreshAll
        // clears both flags); with no service, isFirstLaunch stays unchanged.
        if (ContextWrap.getSettings().needUpdateValue ||
                AppConfig.isLoggedIn) {
            // With a null service nothing happens here, and neither isFirstLaunch nor the
            // broadcast is touched.
            if (owner.commonService != null) {
                AppConfig.isFirstLaunch = true;
                owner.commonService.setRunning(true);
                owner.commonService.setNeedRefresh(true);
            }
        } else {
            AppConfig.isFirstLaunch = false;
            owner.sendCloseAllBroadcast();
        }
    }
}
