/*
 * Opens a screen for the tapped setting row, using the row's tag 0 to 5 set in
 * MineFragment.initSettingItems; rows 1 and 2 need a logged-in account, and without one a toast is
 * shown instead.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.AboutActivity;
import cn.bravomex.ddch.activity.CommonActivity;
import cn.bravomex.ddch.activity.ContactUsActivity;
import cn.bravomex.ddch.activity.EverydayActivity;
import cn.bravomex.ddch.activity.FeedbackMain;
import cn.bravomex.ddch.activity.OrderHistory;
import app.config.AppConfig;
import app.config.AppUtils;

class SettingClickListener implements View.OnClickListener {
	final MineFragment fragment;

	SettingClickListener(MineFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public void onClick(View view) {
		// Unboxes the Integer tag; values outside 0 to 5 fall through to default and do nothing.
		switch ((Integer) view.getTag()) {
		case 0:
			Intent everydayIntent = new Intent(fragment.getActivity(),
					EverydayActivity.class);
			fragment.startActivity(everydayIntent);
			break;
		case 1:
			// With no account, tapping shows the info_14 toast instead of opening the order
			// history.
			if (AppConfig.account != null) {
				Intent orderIntent = new Intent(fragment.getActivity(),
						OrderHistory.class);
				fragment.startActivity(orderIntent);
			} else {
				AppUtils.showToast(fragment.getActivity(),
						fragment.getString(R.string.info_14));
			}
			break;
		case 2:
			// Requires an account in the same way as row 1.
			if (AppConfig.account != null) {
				Intent walletIntent = new Intent(fragment.getActivity(),
						CommonActivity.class);
				fragment.startActivity(walletIntent);
			} else {
				AppUtils.showToast(fragment.getActivity(),
						fragment.getString(R.string.info_14));
			}
			break;
		case 3:
			Intent contactIntent = new Intent(fragment.getActivity(),
					ContactUsActivity.class);
			fragment.startActivity(contactIntent);
			break;
		case 4:
			Intent feedbackIntent = new Intent(fragment.getActivity(),
					FeedbackMain.class);
			fragment.startActivity(feedbackIntent);
			break;
		case 5:
			Intent intent = new Intent(fragment.getActivity(),
					AboutActivity.class);
			fragment.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
