/*
 * Drives the order history list: each row shows an order's status, time and total, plus one
 * sub-row for each code parsed from OrderModel.details. Two position-keyed maps sit beside the
 * item list. checkedStates marks selected rows, and prices caches each bound row's money, which
 * getTotalMoney sums over the checked rows. Both maps are keyed by position, so setItems and
 * deleteSelected clear them. Single deletes go through OrderDeleteClickListener and its dialog
 * listeners, which edit items directly and report through deleteListener. deleteSelected removes
 * every checked order from the database and reloads the list.
 */
package cn.bravomex.ddch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OrderModel;
import app.config.AppUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import cn.bravomex.ddch.view.widget.lister.ShoppingLister;
import image.ImageHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史订单列表 适配器
 * 
 */
public class OrderAdapter extends BaseAdapter {

	/**
	 * Shared with DeleteConfirmListener, which removes rows from this same list in place; elements
	 * are cast to OrderModel.
	 */
	List items = new ArrayList();
	Context context;
	/**
	 * Package-private so the click listeners can reach it; when it is null, deletes and line taps
	 * notify nobody.
	 */
	SendbackLister deleteListener;
	@SuppressLint("UseSparseArrays")
	private Map checkedStates = new HashMap();// 记录那些条目被选中
	/**
	 * Maps an Integer position to its Double money and is written only when getView binds a row,
	 * so a checked row that was never shown adds nothing to the total.
	 */
	private Map prices = new HashMap();
	private AdapterView.OnItemClickListener onItemClickListener;

	public OrderAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// Every position starts unchecked.
		setAllChecked(false);
	}

	public void deleteSelected() {
		int count = this.getCount();
		for (int i = 0; i < count; i++) {
			if (Boolean.TRUE.equals(checkedStates.get(i))) {
				OrderModel model = (OrderModel) items.get(i);// 获得当前选中项
				try {
					SqlHelper.deleteFromDb(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The list is rebuilt from every OrderModel row in the database rather than filtered from
		// the old list.
		items = SqlHelper.readFromDb(OrderModel.class);
		// Positions shift after the reload, so all checks and prices are reset.
		checkedStates.clear();
		prices.clear();
		setAllChecked(false);
	}

	public void setChecked(int position, boolean isChecked) {
		checkedStates.put(position, isChecked);
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setItems(List items) {
		this.items = items;
		// No entries are seeded here; each row gains an unchecked entry and a price when it is
		// first bound.
		checkedStates.clear();
		prices.clear();
		super.notifyDataSetChanged();
	}

	public void setDeleteListener(SendbackLister dListener) {
		this.deleteListener = dListener;
	}

	private ShoppingLister selectionListener;

	public void setSelectionListener(ShoppingLister listener) {
		this.selectionListener = listener;
	}

	public void setAllChecked(boolean checked) {
		for (int i = 0; i < getCount(); i++) {
			checkedStates.put(i, checked);
		}
	}

	public String getTotalMoney() {

		// A float accumulator is fed from Double prices; any exception while summing makes the
		// method return "0".
		float price = 0;
		String deliv = "0";
		try {
			for (int i = 0; i < getCount(); i++) {
				// A missing check entry counts as unchecked.
				if (Boolean.TRUE.equals(checkedStates.get(i)) && prices != null) {
					if (prices.get(i) != null) {
						price += (Double) prices.get(i);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return deliv;
		}
		// DecimalFormat("#.0") would render zero as ".0", hence the explicit "0". For checked
		// prices 12.5 and 3.25, the sum 15.75 formats as "15.8" under the default HALF_EVEN
		// rounding, and 0.5 would format as ".5".
		if (price == 0) {
			deliv = "0";
		} else {
			DecimalFormat format = new DecimalFormat("#.0");
			deliv = format.format(price);
		}
		return deliv;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public ShoppingLister getSelectionListener() {
		return selectionListener;
	}

	public SendbackLister getDeleteListener() {
		return deleteListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderHolder holder = null;
		if (convertView == null) {
			holder = new OrderHolder();
			convertView = View.inflate(context, R.layout.item_history, null);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.order_del);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.buyValueView = (TextView) convertView
					.findViewById(R.id.txt_buy_value);
			holder.codeLayout = (LinearLayout) convertView
					.findViewById(R.id.order_code_layout);
			convertView.setTag(holder);
		} else {
			holder = (OrderHolder) convertView.getTag();
		}
		final OrderModel model = (OrderModel) items.get(position);
		// A new listener is attached on every bind so it captures this row's model and position,
		// replacing whatever the recycled view carried.
		holder.deleteView.setOnClickListener(new OrderDeleteClickListener(
				this, model, position));
		int status = model.status;
		// Status values 1 to 5 each pick a text; any other value leaves the status text as it was.
		switch (status) {
		case 1:
			holder.statusView.setText(R.string.info_order_1);
			break;
		case 2:
			holder.statusView.setText(R.string.info_order_2);
			break;
		case 3:
			holder.statusView.setText(R.string.info_order_3);
			break;
		case 4:
			holder.statusView.setText(R.string.info_order_4);
			break;
		case 5:
			holder.statusView.setText(R.string.info_order_5);
			break;
		default:
			break;
		}
		double money = model.money;
		String codes = model.details;
		// 按 "|"、"["、"x"、"]"、";" 逐段拆分订单明细
		String tem = AppUtils.substringByDelimiter(codes, "|", "index", "front");
		String vals = AppUtils.substringByDelimiter(codes, "|", "index", "back");

		StringBuffer buffer = new StringBuffer();
		// Recycled rows still hold the previous order's sub-rows, so they are removed before this
		// order's lines are added.
		holder.codeLayout.removeAllViews();
		// Each pass builds one sub-row from tem and vals, then moves on to the text after the next
		// ';'. The loop ends when tem is null or no remainder is found.
		while (tem != null) {
			String code = AppUtils.substringByDelimiter(tem, "[", "index",
					"back");
			// An unknown code gives null here, leaving the sub-row without an icon or a name.
			HotModel hot = HotModel.gethot(code);
			View layout = View
					.inflate(context, R.layout.item_history_layout, null);
			ImageView iconView = (ImageView) layout
					.findViewById(R.id.history_icon);
			if (hot != null) {
				ImageHelper.display(iconView, hot.icon);
			}
			TextView nameView = (TextView) layout
					.findViewById(R.id.history_name);
			if (hot != null) {
				nameView.setText(hot.name);
			}
			TextView valueView = (TextView) layout
					.findViewById(R.id.history_value);
			String val = AppUtils.substringByDelimiter(vals, "x", "index",
					"front");
			// tem is reused to hold the remainder after 'x' and is reassigned from next before the
			// following pass.
			tem = AppUtils.substringByDelimiter(vals, "x", "index", "back");
			String price = AppUtils
					.substringByDelimiter(tem, "]", "index", "front");
			valueView.setText(price + " x " + val);
			// An unknown code leaves the row without a tag.
			if (hot != null) {
				layout.setTag(hot.c_id);
			}
			// The c_id tag set above travels on the view that is passed to the delete listener's
			// onItemClick.
			layout.setOnClickListener(new HistoryItemClickListener(this));
			holder.codeLayout.addView(layout);
			String next = AppUtils
					.substringByDelimiter(vals, ";", "index", "back");
			if (next != null) {
				tem = AppUtils
						.substringByDelimiter(next, "|", "index", "front");
				vals = AppUtils
						.substringByDelimiter(next, "|", "index", "back");
			} else {
				break;
			}
		}
		// Refreshed on every bind, so getTotalMoney uses the money most recently shown at this
		// position.
		prices.put(position, money);
		if (AppUtils.isValidText(model.time)) {
			holder.timeView.setText(model.time);
		}
		holder.buyValueView.setText(AppUtils.formatDecimal(money));
		// Positions beyond those covered by setAllChecked get an unchecked entry here on first
		// bind.
		if (checkedStates.get(position) == null) {
			checkedStates.put(position, false);
		}
		if (prices.get(position) == null) {
			prices.put(position, 0.0);
		}
		return convertView;
	}

	class OrderHolder {
		ImageView deleteView;
		TextView timeView;
		TextView buyValueView;
		TextView statusView;
		LinearLayout codeLayout;
	}
}
