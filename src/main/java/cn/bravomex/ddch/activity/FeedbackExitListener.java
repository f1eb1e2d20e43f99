/*
 * Dialog button listener that closes the feedback activity, whichever button it is attached to.
 */
package cn.bravomex.ddch.activity;

import android.content.DialogInterface;

class FeedbackExitListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	FeedbackExitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
