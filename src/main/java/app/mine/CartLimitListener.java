package app.mine;

import android.view.View;

import app.config.AppUtils;
import listeners.FeedbackListener;

/**
 * A true state shows the purchase limit toast.
 */
class CartLimitListener implements FeedbackListener {
    final CartFragment owner;

    CartLimitListener(CartFragment cartFragment) {
        this.owner = cartFragment;
    }

    @Override
    public void onTextEntered(String str) {
    }

    @Override
    public void onViewTap(View view, int i) {
    }

    @Override
    public void onStateChanged(boolean z) {
        if (z) {
            AppUtils.showToast(this.owner.getActivity(), "限购 ");
        }
    }
}
