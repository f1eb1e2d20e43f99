/*
 * Callback for a home-page save request from MainActivity, tagged with an update time. On finish
 * it stores that time and the activity's current homeUrl in settings and clears iconNeedsSave. A
 * failure clears the flag too, and a string success only logs the time.
 */
package cn.bravomex.ddch;

import android.graphics.Bitmap;

import app.config.LogUtils;
import cn.bravomex.ddch.base.ContextWrap;

import org.kymjs.kjframe.http.HttpCallBack;

class MainSaveCallBack extends HttpCallBack {
    final MainActivity owner;
    private final long updateTime;

    MainSaveCallBack(MainActivity owner, long updateTime) {
        this.owner = owner;
        this.updateTime = updateTime;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        this.owner.iconNeedsSave = false;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Both writes share one try block, so if the first throws, home_page is not saved and
        // iconNeedsSave is left unchanged.
        try {
            ContextWrap.updateSetting("update_time", this.updateTime);
            ContextWrap.updateSetting("home_page", this.owner.homeUrl);
            this.owner.iconNeedsSave = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Bitmap t) {
        super.onSuccess(t);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        LogUtils.logError(MainActivity.TAG, "save suc." + this.updateTime);
    }
}
