/*
 * Receives the result of an update check for the about screen and stores it in the activity's
 * pending flag and clickCount field. It then shows a no-new-version toast whenever pending ends up
 * false.
 */
package cn.bravomex.ddch.activity;

import cn.bravomex.ddch.R;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import app.config.AppUtils;

class AboutUpdateListener implements UmengUpdateListener {
	final AboutActivity activity;

	AboutUpdateListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// The status maps to clickCount as 0→1, 1→2, 2→3 and 3→4. Statuses 2 and 3 leave pending
		// untouched, so the toast below depends on its earlier value.
		switch (updateStatus) {
		case 0: // has update
			activity.pending = true;
			activity.clickCount = 1;
			break;
		case 1: // has no update
			activity.pending = false;
			activity.clickCount = 2;
			break;
		case 2:
			activity.clickCount = 3;
			break;
		case 3:
			activity.clickCount = 4;
			break;
		}

		if (!activity.pending)
			AppUtils.showToast(activity, activity.getString(R.string.info_noNewVer));
	}
}
