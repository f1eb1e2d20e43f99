/*
 * Delayed task posted by CartSelectListener that recomputes the cart total through the fragment's
 * refreshTotal.
 */
package app.mine;

class CartReloadTask implements Runnable {
    final CartSelectListener owner;

    CartReloadTask(CartSelectListener cartSelectListener) {
        this.owner = cartSelectListener;
    }

    @Override
    public void run() {
        this.owner.owner.refreshTotal();
    }
}
