/*
 * Loads the visible HotModel rows (visible = 1), ordered by c_id ascending, into
 * search.resultList. It copies each row's name into a suggestions array of the same size and then
 * sends message 1.
 */
package cn.bravomex.ddch.activity;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;

class SearchHotLoadTask implements Runnable {
    final SearchActivity search;

    SearchHotLoadTask(SearchActivity search) {
        this.search = search;
    }

    @Override
    public void run() {
        search.resultList = SqlHelper.readFromDb(HotModel.class, "visible=?",
                new String[]{"1"},
                null, "c_id asc");
        // With no rows, suggestions keeps its previous value, but message 1 is still sent. A null
        // row leaves a null slot in the array.
        if (search.resultList != null && search.resultList.size() > 0) {
            search.suggestions = new String[search.resultList.size()];
            for (int i = 0; i < search.resultList.size(); i++) {
                HotModel hot = (HotModel) search.resultList.get(i);
                if (hot != null) {
                    search.suggestions[i] = hot.name;
                }
            }
        }
        search.handler.sendEmptyMessage(1);
    }
}
