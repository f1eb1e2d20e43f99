/*
 * Forwards the feedback widget's loading state to the activity's handler: message 1 while loading,
 * message 2 otherwise. The remove and item-click callbacks do nothing.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;

class FeedbackCallback extends SendbackLister {
	final FeedbackActivity activity;

	FeedbackCallback(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void remove(String text) {
	}

	@Override
	public void onItemClick(View view, int actionCode) {
	}

	@Override
	public void sendback(boolean loading) {
		if (loading) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
