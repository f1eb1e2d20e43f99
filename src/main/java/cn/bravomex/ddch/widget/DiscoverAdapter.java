/*
 * Binds a list of DiscoverModel entries to list rows built from item_discover. Each row keeps its
 * title, text and icon views in a DiscoverHolder stored as the view's tag, so recycled rows skip
 * the lookups. Title and text are shown only when AppUtils.isValidText accepts them and are hidden
 * otherwise. The icon loads through ImageHelper and falls back to the default drawable. setItems
 * swaps the list and refreshes; the edit flag and the SendbackLister are only held so callers can
 * read them back.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.DiscoverModel;
import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import image.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends BaseAdapter {

	/**
	 * Each element is cast to DiscoverModel in getView, so a list holding any other type fails
	 * there with ClassCastException.
	 */
	List items = new ArrayList();
	private Context context;
	private boolean editMode = false;// 是否为编辑状态

	public DiscoverAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public SendbackLister getListener() {
		return this.listener;
	}

	public void setItems(List items) {
		this.items = items;
		// Assigning the list alone would not redraw anything; the notification makes the list view
		// call getCount and getView again.
		super.notifyDataSetChanged();
	}

	private SendbackLister listener;

	public void setListener(SendbackLister listener) {
		this.listener = listener;
	}

	public void setEditMode(boolean isEditMode) {
		this.editMode = isEditMode;
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverHolder holder = null;

		// A new layout is inflated only when the list has no recycled row to hand over; its child
		// views are then looked up once and cached in the holder.
		if (convertView == null) {
			holder = new DiscoverHolder();
			convertView = View.inflate(context, R.layout.item_discover, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.discover_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.discover_txt);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.discover_icon);
			convertView.setTag(holder);
		} else {
			holder = (DiscoverHolder) convertView.getTag();
		}

		DiscoverModel model = (DiscoverModel) items.get(position);
		if (model != null) {
			// Visibility is set in both branches because a recycled row may still show the
			// previous entry's state.
			if (AppUtils.isValidText(model.d_title)) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(model.d_title);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
			if (AppUtils.isValidText(model.d_text)) {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(model.d_text);
			} else {
				holder.contentView.setVisibility(View.GONE);
			}
		}

		// A null entry or icon shows the default picture on the recycled ImageView.
		if (model != null && model.d_icon != null) {
			try {
				ImageHelper.displayScaled(holder.iconView, model.d_icon,
						R.drawable.icon_default, AppConfig.totalPages,
						AppConfig.totalPages / 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.iconView.setImageResource(R.drawable.icon_default);
		}
		return convertView;
	}

	class DiscoverHolder {
		ImageView iconView;
		TextView contentView;
		TextView titleView;
	}
}
