/*
 * Binds SortModel entries to rows from item_sort that show an icon and a name, recycling rows
 * through SortHolder tags. Icons whose address contains http: load through the AppUtils image
 * loader, with the default drawable used for both loading and error. Any other icon value sets the
 * default as the background instead. A null list counts as empty, and getItem hands back the raw
 * list element.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.SortModel;
import app.config.AppUtils;

import java.util.List;

public class SortAdapter extends BaseAdapter {

	List items = null;
	private Context context;

	public SortAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Expects 0 <= position < getCount(); returns the list element itself.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortHolder holder = null;
		if (convertView == null) {
			holder = new SortHolder();
			convertView = View.inflate(context, R.layout.item_sort, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.sort_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sort_name);
			convertView.setTag(holder);
		} else {
			holder = (SortHolder) convertView.getTag();
		}

		SortModel model = (SortModel) items.get(position);
		// Precondition: each SortModel's icon is non-null, since contains is called on it
		// directly.
		if (model.icon.contains("http:")) {
			try {
				AppUtils.getImageLoader().displayLoadAndErrorBitmap(
						holder.iconView, model.icon, R.drawable.icon_default,
						R.drawable.icon_default);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.iconView.setBackgroundResource(R.drawable.icon_default);
		}

		if (AppUtils.isValidText(model.title)) {
			holder.nameView.setText(model.title);
		}

		return convertView;
	}

	class SortHolder {
		ImageView iconView;
		TextView nameView;
	}

}
