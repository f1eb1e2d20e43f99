/*
 * Runnable posted by DiscoverFragment.scheduleReload that re-reads the discover list when it
 * fires.
 */
package app.mine;

class DiscoverReloadTask implements Runnable {
    final DiscoverFragment owner;

    DiscoverReloadTask(DiscoverFragment discoverFragment) {
        this.owner = discoverFragment;
    }

    @Override
    public void run() {
        this.owner.reloadData();
    }
}
