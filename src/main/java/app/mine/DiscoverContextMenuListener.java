/*
 * Builds the grid's long-press context menu with a single delete entry. Its item id 0 is the case
 * that DiscoverFragment.onContextItemSelected handles as deletion.
 */
package app.mine;

import android.view.ContextMenu;
import android.view.View;

import cn.bravomex.ddch.R;

class DiscoverContextMenuListener implements View.OnCreateContextMenuListener {
    final DiscoverFragment owner;

    DiscoverContextMenuListener(DiscoverFragment discoverFragment) {
        this.owner = discoverFragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        contextMenu.add(0, 0, 0, this.owner.getString(R.string.btn_delete));
    }
}
