/*
 * Per-row click handler for AddressAdapter. It forwards the clicked view and its row position to
 * the adapter's current listener, and does nothing when none is set.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

class AddressClickListener  implements View.OnClickListener {

    private final int position;

    final AddressAdapter adapter;

    AddressClickListener(AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
       if(adapter.listener != null) {
           adapter.listener.onItemClick(v, position);
       }
    }
}
