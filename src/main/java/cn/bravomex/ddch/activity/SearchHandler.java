/*
 * Applies search data to SearchActivity's views on the handler's thread. Message 1, sent after the
 * hot items load, refreshes resultAdapter with resultList and rebuilds the input's suggestion
 * adapter from suggestions. Message 2 refreshes only resultAdapter, and other codes are ignored.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import cn.bravomex.ddch.R;

class SearchHandler extends Handler {
    final SearchActivity search;

    SearchHandler(SearchActivity search) {
        this.search = search;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (search.resultAdapter != null) {
                    search.resultAdapter.setItems(search.resultList);
                }
                search.suggestAdapter = new ArrayAdapter<String>(search, R.layout.item_multi, search.suggestions);
                search.searchInput.setAdapter(search.suggestAdapter);
                break;
            case 2:
                if (search.resultAdapter != null) {
                    search.resultAdapter.setItems(search.resultList);
                }
                break;
            default:
                break;
        }
    }
}
