/*
 * Turns TabView tab names into screen changes on MainActivity. Each of "tab1" to "tab4" sets
 * currentTab to 0–3, swaps in the matching fragment and reports that button's label as an
 * analytics click. "tab1" broadcasts "isTab1" before switching, and "tab3" broadcasts "need.tab3"
 * after switching. The chosen index is then copied into AppConfig.cartCount.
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

class MainTabListener implements TabView.TabChangeListener {
    final MainActivity owner;

    MainTabListener(MainActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTabChanged(String name) {
        // A null name changes nothing; an unrecognised name skips every branch but still copies
        // the previous currentTab into AppConfig.cartCount.
        if (name != null) {
            if (name.equals("tab1")) {
                owner.currentTab = 0;
                Intent mIntent = new Intent("isTab1");
                owner.sendBroadcast(mIntent);
                owner.switchFragment(HomeFragment.class);
                ReportUtil.onEventLabel(owner, "onClick", owner.getString(R.string.btn_label_1));
            } else if (name.equals("tab2")) {
                owner.currentTab = 1;
                owner.switchFragment(DiscoverFragment.class);
                ReportUtil.onEventLabel(owner, "onClick", owner.getString(R.string.btn_label_2));
            } else if (name.equals("tab3")) {
                owner.currentTab = 2;
                owner.switchFragment(CartFragment.class);
                ReportUtil.onEventLabel(owner, "onClick", owner.getString(R.string.btn_label_3));
                Intent intent = new Intent("need.tab3");
                owner.sendBroadcast(intent);
            } else if (name.equals("tab4")) {
                owner.currentTab = 3;
                owner.switchFragment(MineFragment.class);
                ReportUtil.onEventLabel(owner, "onClick", owner.getString(R.string.btn_label_4));
            }
            AppConfig.cartCount = owner.currentTab;
        }
    }
}
