/*
 * Opens ProductDetails for the tapped search result, passing its c_id as code_id.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bravomex.ddch.sql.model.HotModel;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity search;

    SearchResultItemClickListener(SearchActivity search) {
        this.search = search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(search, ProductDetails.class);
        // A position at or past the end of resultList starts nothing, and the intent built above
        // is simply dropped.
        if (search.resultList.size() > position) {
            HotModel item = (HotModel) search.resultList.get(position);
            intent.putExtra("code_id", item.c_id);
            search.startActivity(intent);
        }
    }
}
