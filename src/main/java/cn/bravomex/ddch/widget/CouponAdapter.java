/*
 * Binds coupon records to 120 dp list rows showing title, amount, description and start and end
 * dates. Each row's left block gets one of four colors picked from the coupon id, and the status
 * decides whether the used or overdue marker is shown. Date fields hold epoch milliseconds as
 * text, and formatTime turns them into yyyy-MM-dd strings.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.CouponModel;
import app.config.AppUtils;
import util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private Context context;
	List items =  new ArrayList();
	/**
	 * Shared by all instances, and formats in the device's default time zone.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Four ARGB colors, indexed by coupon_id % 4.
	 */
	private int[] bgColors = { 0xff648ba8, 0xfff98f77, 0xffc07d36, 0xffdd9fce };

	class ViewHolder {

		RelativeLayout layout;
		LinearLayout leftLayout;
		TextView titleText;
		TextView moneyText;
		TextView contentText;
		TextView startText;
		TextView endText;
		ImageView overdueImage;
		ImageView usedImage;
	}

	/**
	 * Expects milliseconds since the epoch as decimal text, so "86400000" is one day after the
	 * epoch. Non-numeric text throws NumberFormatException.
	 */
	private static String formatTime(String time) {
		long timestemp = Long.parseLong(time);
		Date date = new Date(timestemp);
		return dateFormat.format(date);
	}

	/**
	 * items must hold CouponModel entries, because getView casts each one.
	 */
	public CouponAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	private AdapterView.OnItemClickListener itemClickListener;

	public void setItems(List newItems) {
		items = newItems;
		super.notifyDataSetChanged();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_coupon, null);
			AbsListView.LayoutParams itemLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(context, 120));
			convertView.setLayoutParams(itemLayout);
			// Padding is 5 raw pixels, not dp.
			convertView.setPadding(5, 5, 5, 5);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.coupon_layout);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.coupon_left);
			holder.titleText = (TextView) convertView.findViewById(R.id.coupon_txt1);
			holder.moneyText = (TextView) convertView.findViewById(R.id.coupon_txt2);
			holder.contentText = (TextView) convertView.findViewById(R.id.coupon_txt3);
			holder.startText = (TextView) convertView.findViewById(R.id.right_txt2);
			holder.endText = (TextView) convertView.findViewById(R.id.right_txt3);
			holder.overdueImage = (ImageView) convertView.findViewById(R.id.coupon_overdue);
			holder.usedImage = (ImageView) convertView.findViewById(R.id.coupon_used);
			// Recycled rows reuse these lookups through the tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponModel model = (CouponModel) items.get(position);
		// For a non-negative id the index is 0..3, so id 7 gives 3 and the fourth color.
		int index = model.coupon_id % 4;
		holder.leftLayout.setBackgroundColor(bgColors[index]);
		// Status 2 shows the used image and 3 the overdue image. Any other status hides the layout
		// view instead.
		switch (model.coupon_status) {
			case 2:// 已使用
				holder.overdueImage.setVisibility(View.GONE);
				holder.usedImage.setVisibility(View.VISIBLE);
				holder.layout.setVisibility(View.VISIBLE);
				break;
			case 3:// 已过期
				holder.overdueImage.setVisibility(View.VISIBLE);
				holder.usedImage.setVisibility(View.GONE);
				holder.layout.setVisibility(View.VISIBLE);
				break;
			default:
				holder.layout.setVisibility(View.GONE);
				break;
		}
		if (AppUtils.isValidText(model.coupon_title)) {
			holder.titleText.setText(model.coupon_title);
		} else {
			// Cleared explicitly so a recycled row does not keep the previous coupon's title.
			holder.titleText.setText("");
		}
		holder.moneyText.setText(AppUtils.formatDecimal(model.coupon_money));
		if (AppUtils.isValidText(model.coupon_text)) {
			holder.contentText.setText(model.coupon_text);
		} else {
			holder.contentText.setText("");
		}
		// When a time is not valid text, the date view is not updated.
		if (AppUtils.isValidText(model.coupon_starttime)) {
			holder.startText.setText(formatTime(model.coupon_starttime));
		}
		if (AppUtils.isValidText(model.coupon_endtime)) {
			holder.endText.setText(formatTime(model.coupon_endtime));
		}
		return convertView;
	}
}
