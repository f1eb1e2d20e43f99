/*
 * Turns TabView tab names into screen changes on CopyOfMainActivity. Each of "tab1" to "tab4" sets
 * currentTab to 0–3, swaps in the matching fragment and reports that button's label as an
 * analytics click. Only "tab1" also broadcasts an "isTab1" intent, and it does so before
 * switching.
 */
package cn.bravomex.ddch;

import android.content.Intent;

import app.config.AppConfig;
import app.mine.CartFragment;
import app.mine.DiscoverFragment;
import app.mine.HomeFragment;
import app.mine.MineFragment;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.TabView;

class CopyTabListener implements TabView.TabChangeListener {
    final CopyOfMainActivity owner;

    CopyTabListener(CopyOfMainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTabSelected(String name) {
        // A null name changes nothing. An unrecognised name skips every branch but still copies
        // the unchanged currentTab into AppConfig.cartCount.
        if (name != null) {
            if (name.equals("tab1")) {
                owner.currentTab = 0;
                Intent mIntent = new Intent("isTab1");
                owner.sendBroadcast(mIntent);
                owner.switchFragment(HomeFragment.class);
                ReportUtil.onEventLabel(owner.aty, "onClick", owner.getString(R.string.btn_label_1));
            } else if (name.equals("tab2")) {
                owner.currentTab = 1;
                owner.switchFragment(DiscoverFragment.class);
                ReportUtil.onEventLabel(owner.aty, "onClick", owner.getString(R.string.btn_label_2));
            } else if (name.equals("tab3")) {
                owner.currentTab = 2;
                owner.switchFragment(CartFragment.class);
                ReportUtil.onEventLabel(owner.aty, "onClick", owner.getString(R.string.btn_label_3));
            } else if (name.equals("tab4")) {
                owner.currentTab = 3;
                owner.switchFragment(MineFragment.class);
                ReportUtil.onEventLabel(owner.aty, "onClick", owner.getString(R.string.btn_label_4));
            }
            AppConfig.cartCount = owner.currentTab;
        }
    }
}
