/*
 * Sets up the database on a background thread for FirstActivity. It calls SqlHelper.copytodb and
 * UserHelper.initDatabaseSystem, then may refresh each category's stored count. Last, it writes
 * the version code and clears the first-install flag in settings.
 */
package cn.bravomex.ddch;

import app.config.AppUtils;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.CountModel;
import cn.bravomex.ddch.sql.model.SortModel;

import java.util.List;

class InitDatabaseTask implements Runnable {
    final FirstActivity owner;

    InitDatabaseTask(FirstActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SqlHelper.copytodb();
        UserHelper.initDatabaseSystem();
        // Counts are recomputed only when CountModel.getCount() exceeds 10; at 10 or fewer the
        // stored category counts stay as they are.
        if (CountModel.getCount() > 10) {
            List<SortModel> categoryList = SqlHelper.readFromDb(SortModel.class);
            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    SortModel category = categoryList.get(i);
                    category.count = CountModel.getCountByType(category.sort_id);
                    // A failed update is printed and the loop goes on to the next category.
                    try {
                        SqlHelper.updateDb(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // All three settings share one try block, so an exception on one skips the writes after
        // it.
        try {
            ContextWrap.updateSetting("version_code", AppUtils.getVersionCode());
            ContextWrap.updateSetting("firstInstallFlag", false);
            ContextWrap.updateSetting("needUpdateValue", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
