/*
 * Shows a list of titled sections. Each section is a Tab1Model whose hotModelList fills a nested
 * grid run by a TabModelAdapter. getView creates that grid adapter when a row is inflated; for a
 * recycled row it hands the new list to the same adapter through updateList. The grid height is
 * set in code from the item count, and updateList swaps the whole section list and redraws.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.model.Tab1Model;
import cn.bravomex.ddch.utils.DensityUtils;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class Tab1Adapter extends BaseAdapter {

	private Context context;
	private int imageWidth = 0;
	/**
	 * Image loader whose cache clearKJB empties on a background thread.
	 */
	private KJBitmap kjb = new KJBitmap();
	private List<Tab1Model> urls;

	public Tab1Adapter(Context context, List<Tab1Model> urls) {
		super();
		this.context = context;
		this.urls = urls;
	}

	public void setImageWidth(int width) {
		imageWidth = width;
	}

	public void updateList(List<Tab1Model> urls) {
		this.urls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void clearKJB() {
		if (null != kjb) {
			new Thread(new Runnable() {
				public void run() {
					kjb.cleanCache();
				};
			}).start();
		}

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tab1Model tmp = urls.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.tab1_common, null);
			holder.layout_title = (TextView) convertView
					.findViewById(R.id.title_name);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.common_grid);
			holder.layout_more = (TextView) convertView
					.findViewById(R.id.list_more);
			// The grid's adapter is created only when a row is inflated. A recycled row's grid is
			// pointed at tmp.hotModelList below.
			TabModelAdapter tabModelAdapter = new TabModelAdapter(context,
					tmp.hotModelList);
			holder.gridView.setAdapter(tabModelAdapter);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row still holds the TabModelAdapter set when it was inflated, so this
			// cast holds.
			TabModelAdapter tabModelAdapter = (TabModelAdapter) holder.gridView
					.getAdapter();
			tabModelAdapter.updateList(tmp.hotModelList);
		}
		try {
			// The grid height is half the item count rounded up, at 250dp per row. For
			// example, 5 items give 3 rows and 750dp. A null hotModelList is caught and leaves
			// the row's current layout.
			int size = tmp.hotModelList.size() / 2;
			if (tmp.hotModelList.size() % 2 > 0) {
				size++;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(context, size * 250));
			holder.gridView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.layout_title.setText(tmp.title);
		// The "more" label carries the section's type_id as an Integer tag and is always made
		// visible.
		holder.layout_more.setTag(Integer.valueOf(tmp.type_id));
		holder.layout_more.setVisibility(View.VISIBLE);
		holder.layout_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Views of one section row, stored as the row's tag.
	 */
	private class Holder {
		TextView layout_title;
		GridView gridView;
		TextView layout_more;
	}

}
