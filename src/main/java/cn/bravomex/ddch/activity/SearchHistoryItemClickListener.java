/*
 * Runs a new search with the text of the tapped history row. The row view must be a TextView,
 * since it is cast directly.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity search;

    SearchHistoryItemClickListener(SearchActivity search) {
        this.search = search;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyword = ((TextView) view).getText().toString();
        search.search(keyword);
    }
}
