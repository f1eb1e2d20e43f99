/*
 * Opens the sort screen for the sort at the clicked position, passing its sort_id as the "type_id"
 * extra that SortActivity reads in onCreate.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bravomex.ddch.sql.model.SortModel;

class MoreSortItemListener implements AdapterView.OnItemClickListener {
	final MoreActivity activity;

	MoreSortItemListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.sorts directly, so that list must match the adapter's items. A
		// null entry is ignored.
		SortModel sort = (SortModel) activity.sorts.get(position);
		if (sort != null) {
			int sortId = sort.sort_id;
			Intent intent = new Intent(activity, SortActivity.class);
			intent.putExtra("type_id", sortId);
			activity.startActivity(intent);
		}
	}

}
