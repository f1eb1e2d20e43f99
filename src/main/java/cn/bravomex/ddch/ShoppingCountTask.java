/*
 * Counts the stored cart rows for CopyOfMainActivity. Unless tab index 2 is current, it sends
 * message 1 with the count in arg1 to mainHandler. A null or empty result sends nothing.
 */
package cn.bravomex.ddch;

import android.os.Message;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;

import java.util.List;

class ShoppingCountTask implements Runnable {
    final CopyOfMainActivity owner;

    ShoppingCountTask(CopyOfMainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<ShoppingModel> shoppingData = SqlHelper
                .readFromDb(ShoppingModel.class);
        if (shoppingData != null && shoppingData.size() > 0 && owner.currentTab != 2) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = shoppingData.size();
            owner.mainHandler.sendMessage(msg);
        }
    }
}
