/*
 * Opens the full sort list for a tile tagged 0, otherwise SortActivity with the tag as "type_id".
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.activity.MoreSortActivity;
import cn.bravomex.ddch.activity.SortActivity;

class SortClickListener implements View.OnClickListener {
	final HomeFragment owner;

	SortClickListener(HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; a missing tag fails on unboxing.
		int sortId = ((Integer) v.getTag()).intValue();
		if (sortId == 0) {
			Intent intent = new Intent(owner.getActivity(), MoreSortActivity.class);
			owner.startActivity(intent);
		} else {
			Intent intent = new Intent(owner.getActivity(), SortActivity.class);
			intent.putExtra("type_id", sortId);
			owner.startActivity(intent);
		}
	}
}
