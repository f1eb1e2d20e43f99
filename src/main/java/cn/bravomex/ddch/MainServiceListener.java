/*
 * Turns CommonService's loading callbacks into MainActivity handler messages: 4 while loading
 * shows the update dialog, and 5 afterwards hides it. remove and onItemClick do nothing.
 */
package cn.bravomex.ddch;

import android.view.View;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;

class MainServiceListener extends SendbackLister {
    final MainServiceConnection owner;

    MainServiceListener(MainServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void remove(String content) {
    }

    @Override
    public void sendback(boolean isLoading) {
        if (isLoading) {
            owner.owner.handler.sendEmptyMessage(4);
        } else {
            owner.owner.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
