/*
 * Adapter callback that mirrors the all-checked state onto the select-all box and asks for a total
 * refresh after selection changes.
 */
package app.mine;

import android.os.Handler;

import cn.bravomex.ddch.view.widget.lister.ShoppingLister;

class CartSelectListener implements ShoppingLister {
    final CartFragment owner;

    CartSelectListener(CartFragment cartFragment) {
        this.owner = cartFragment;
    }

    @Override
    public void changeCodeId(int i) {

    }

    @Override
    public void checkedall(boolean z) {
        // Keep the "select all" box in sync without triggering its own listener logic
        if (z && !this.owner.selectAllBox.isChecked()) {
            // The flag is set only when the state really changes. setChecked with the same value
            // fires no listener, so a set flag would stay and swallow the next user tap.
            this.owner.suppressCheck = true;
            this.owner.selectAllBox.setChecked(true);
        } else if (!z && this.owner.selectAllBox.isChecked()) {
            this.owner.suppressCheck = true;
            this.owner.selectAllBox.setChecked(false);
        }
    }

    @Override
    public void needRefreshValue(boolean z) {
        if (z) {
            // refreshTotal runs 200 ms later on the thread that created this Handler.
            new Handler().postDelayed(new CartReloadTask(this), 200);
        }
    }

    @Override
    public void remove(int position) {
    }
}
