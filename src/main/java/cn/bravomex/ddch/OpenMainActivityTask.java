/*
 * Starts MainActivity from the FirstActivity held by the given PageChangeListener, then finishes
 * that activity so Back does not return to it.
 */
package cn.bravomex.ddch;

import android.content.Intent;

class OpenMainActivityTask implements Runnable {
    final PageChangeListener listener;

    OpenMainActivityTask(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(listener.owner, MainActivity.class);
        listener.owner.startActivity(intent);
        listener.owner.finish();
    }
}
