/*
 * Opens the sort screen for the category whose id is stored as the clicked view's tag. The tag's
 * text must parse as an integer, or Integer.valueOf throws.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;

class MoreSortClickListener implements View.OnClickListener {
	final MoreSortActivity activity;

	MoreSortClickListener(MoreSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int sortId = Integer.valueOf(view.getTag().toString());
		Intent intent = new Intent(activity, SortActivity.class);
		intent.putExtra("type_id", sortId);
		activity.startActivity(intent);
	}
}
