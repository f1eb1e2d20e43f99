/*
 * Edit callback for the cart adapter: when sendback reports true it shows a fixed toast on the
 * cart's activity. The remove and item-click callbacks do nothing.
 */
package app.mine;

import android.view.View;

import app.config.AppUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

class CartLimitListener extends SendbackLister {
    final CartFragment owner;

    CartLimitListener(CartFragment cartFragment) {
        this.owner = cartFragment;
    }

    @Override
    public void remove(String str) {
    }

    @Override
    public void onItemClick(View view, int i) {
    }

    @Override
    public void sendback(boolean z) {
        if (z) {
            AppUtils.showToast(this.owner.getActivity(), "限购 ");
        }
    }
}
