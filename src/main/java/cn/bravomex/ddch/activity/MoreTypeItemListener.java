/*
 * When a type row is clicked, switches the more screen's selected type, reloads that type's sorts
 * into the sort adapter and highlights the row.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TypeModel;

class MoreTypeItemListener implements AdapterView.OnItemClickListener {
	final MoreActivity activity;

	MoreTypeItemListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TypeModel type = (TypeModel) activity.types.get(position);
		if (type != null) {
			// Clicking the already selected type skips the reload. Reassigning sorts here changes
			// what MoreSortItemListener indexes by position.
			if (activity.selectedType != type.type) {
				activity.selectedType = type.type;
				activity.sorts = SortModel.getSortbyType(activity.selectedType);
				activity.sortAdapter.setItems(activity.sorts);
				activity.typeAdapter.selectItem(position);
			}
		}
	}
}
