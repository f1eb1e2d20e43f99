/*
 * Reacts to a cart row's check box by updating CartAdapter's checkedMap, refreshing the total and
 * all-checked state through checkAllCallback, and persisting the row's shop_status.
 */
package cn.bravomex.ddch.widget;

import android.widget.CompoundButton;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final int position;
    final CartAdapter adapter;
    private final ShoppingModel model;

    CheckChangeListener(CartAdapter adapter, int position, ShoppingModel model) {
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on a change from the stored state, so the setChecked call in getView stops
        // here after the map is preset. The entry for position must exist, because the Boolean is
        // unboxed.
        if (((boolean) adapter.checkedMap.get(position)) != isChecked) {
            adapter.checkAllCallback.needRefreshValue(true);
            adapter.checkedMap.put(position, isChecked);

            if (adapter.isAllChecked()) {
                adapter.checkAllCallback.checkedall(true);
            } else {
                adapter.checkAllCallback.checkedall(false);
            }

            if (isChecked) {
                model.shop_status = 1;
            } else {
                model.shop_status = 0;
            }
            try {
                SqlHelper.updateDb(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
