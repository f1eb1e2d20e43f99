/*
 * Abstract callback base whose methods all have empty bodies, so a subclass overrides only the
 * callbacks it needs and the rest do nothing.
 */
package cn.bravomex.ddch.view.widget.lister;

import android.view.View;

public abstract class SendbackLister {
    /**
     * @param isSuccessed
     *            是否成功
     */
    public void sendback(boolean isSuccessed) {
    };

    public void onItemClick(View v, int position) {
    };

    public void remove(String time){
    }

    public void cancelOrder(String time){
    }

    public void onClickCodeId(int code_id) {
    };

}
