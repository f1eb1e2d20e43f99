/*
 * Opens ProductDetails for the tapped sort grid item. It reads hotList at the adapter position and
 * passes that item's c_id as the code_id extra, and nothing starts when the size check fails.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bravomex.ddch.sql.model.HotModel;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    final SortActivity sort;

    SortItemClickListener(SortActivity sort) {
        this.sort = sort;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(sort, ProductDetails.class);
        if (sort.hotList.size() > position - 1) {
            HotModel item = (HotModel) sort.hotList.get(position);
            intent.putExtra("code_id", item.c_id);
            sort.startActivity(intent);
        }
    }
}
