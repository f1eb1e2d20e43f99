/*
 * Returns false so the long press is not consumed, and the grid goes on to show the context menu
 * built by DiscoverContextMenuListener.
 */
package app.mine;

import android.view.View;
import android.widget.AdapterView;

class DiscoverLongClickListener implements AdapterView.OnItemLongClickListener {
    final DiscoverFragment owner;

    DiscoverLongClickListener(DiscoverFragment discoverFragment) {
        this.owner = discoverFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        return false;
    }
}
