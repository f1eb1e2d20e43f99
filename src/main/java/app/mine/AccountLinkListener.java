/*
 * Click handler that opens the AccountSet screen, building the intent from the owning
 * MineFragment's activity and starting it through that fragment.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.activity.AccountSet;

class AccountLinkListener implements View.OnClickListener {
	final MineFragment owner;

	AccountLinkListener(MineFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getActivity(), AccountSet.class);
		owner.startActivity(intent);
	}
}
