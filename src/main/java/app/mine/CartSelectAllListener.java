/*
 * Applies the select-all box's new state to every cart item, unless the change came from
 * CartSelectListener.
 */
package app.mine;

import android.widget.CompoundButton;

class CartSelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final CartFragment owner;

    CartSelectAllListener(CartFragment cartFragment) {
        this.owner = cartFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // The flag is cleared as it is consumed, so only that one programmatic change is skipped.
        if (this.owner.suppressCheck) {
            this.owner.suppressCheck = false;
            return;
        }
        this.owner.cartAdapter.checkAll(z);
        this.owner.cartAdapter.setSelectAll(true);
        this.owner.cartAdapter.notifyDataSetChanged();
    }
}
