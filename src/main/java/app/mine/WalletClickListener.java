/*
 * Opens the screen for a tapped wallet cell, using its tag 0 to 3, and passes the matching string
 * from the fragment's walletValues or its couponIds; without an account it only shows the info_14
 * toast.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.CouponActivity;
import cn.bravomex.ddch.activity.WalletActivity;
import app.config.AppConfig;
import app.config.AppUtils;

class WalletClickListener implements View.OnClickListener {
	final MineFragment fragment;

	WalletClickListener(MineFragment fragment2) {
		fragment = fragment2;
	}

	@Override
	public void onClick(View view) {
		// The tag is the cell index set in MineFragment.initSettingItems.
		int index = ((Integer) view.getTag()).intValue();

		if (AppConfig.account == null) {
			AppUtils.showToast(fragment.getActivity(),
					fragment.getString(R.string.info_14));
		} else {
			Intent intent;

			switch (index) {
			case 0:
				intent = new Intent(fragment.getActivity(),
						WalletActivity.class);
				// The "type" extra is 1, 2 or 3 for cells 0, 2 and 3, and each comes with its own
				// value extra.
				intent.putExtra("type", 1);
				intent.putExtra("money", fragment.walletValues[0]);
				fragment.startActivity(intent);
				break;

			case 1:
				intent = new Intent(fragment.getActivity(),
						CouponActivity.class);
				// couponIds is null if no coupon row has been loaded yet.
				intent.putExtra("coupon_id", fragment.couponIds);
				fragment.startActivity(intent);
				break;

			case 2:
				intent = new Intent(fragment.getActivity(),
						WalletActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("coin", fragment.walletValues[2]);
				fragment.startActivity(intent);
				break;

			case 3:
				intent = new Intent(fragment.getActivity(),
						WalletActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("count", fragment.walletValues[3]);
				fragment.startActivity(intent);
			}
		}
	}
}
