package cn.bravomex.ddch.activity;

import android.view.View;

import listeners.FeedbackListener;

class FeedbackCallback implements FeedbackListener {
	final FeedbackActivity activity;

	FeedbackCallback(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextResult(String text) {
	}

	@Override
	public void onItemAction(View view, int actionCode) {
	}

	@Override
	public void onStatusChanged(boolean loading) {
		if (loading) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(2);
		}
	}
}
