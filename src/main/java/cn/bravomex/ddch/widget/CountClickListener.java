/*
 * Handles a cart row's quantity buttons: it keeps shop_num between 1 and the stock count
 * shop_libnum, checks the row, persists it and redraws CartAdapter.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;

class CountClickListener implements View.OnClickListener {
    private final int position;
    final CartAdapter adapter;

    CountClickListener(CartAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final ShoppingModel model = (ShoppingModel) adapter.items.get(position);
        int value = model.shop_num;
        switch (v.getId()) {
            case R.id.txt_dec:
                // Never goes below 1; at 1 the value stays.
                if (value > 1) {
                    value -= 1;
                }
                break;
            case R.id.txt_add:
                // Example: with shop_num 3 and shop_libnum 3, the count stays 3 and
                // editCallback.sendback(true) is sent.
                if (value < model.shop_libnum) {
                    value += 1;
                } else {
                    if (adapter.editCallback != null) {
                        adapter.editCallback.sendback(true);
                    }

                }
                break;
        }
        // Any tap, even one that leaves the count unchanged, checks the row and writes it.
        model.shop_num = value;
        model.shop_status = 1;
        adapter.items.set(position, model);
        try {
            SqlHelper.updateDb(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((boolean) adapter.checkedMap.get(position) == false) {
            adapter.checkedMap.put(position, true);
        }
        adapter.checkAllCallback.needRefreshValue(true);
        // Only ever reports true here, since a tap can check a row but never uncheck one.
        if (adapter.isAllChecked()) {
            adapter.checkAllCallback.checkedall(true);
        }
        adapter.notifyDataSetChanged();
    }
}
