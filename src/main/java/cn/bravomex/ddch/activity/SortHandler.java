/*
 * Handles message 1 for SortActivity after its hot list loads. It dismisses the loading dialog and
 * passes hotList to sortAdapter. It then shows emptyLayout instead of gridSort when hotList is
 * null or empty, and the reverse otherwise.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SortHandler extends Handler {
    final SortActivity sort;

    SortHandler(SortActivity sort) {
        this.sort = sort;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The isShowing check means dismiss runs only on a dialog that is still showing.
                if (sort.loadingDialog.isShowing()) {
                    sort.loadingDialog.dismiss();
                }
                if (sort.sortAdapter != null) {
                    sort.sortAdapter.setItems(sort.hotList);
                }
                if (sort.hotList == null || sort.hotList.size() < 1) {
                    sort.emptyLayout.setVisibility(View.VISIBLE);
                    sort.gridSort.setVisibility(View.GONE);
                } else {
                    sort.emptyLayout.setVisibility(View.GONE);
                    sort.gridSort.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
