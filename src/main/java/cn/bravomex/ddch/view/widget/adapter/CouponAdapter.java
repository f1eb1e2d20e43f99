/*
 * Binds coupon records into fixed-height list cards in one of two modes, chosen by the constructor
 * flag. When disshow is false, each card's visibility and badge come from coupon_status. When it
 * is true, each coupon is looked up with CouponModel.getCoupon, and only the coupons found there
 * are shown, marked with the got image. Each bind of such a found coupon also calls the
 * SendbackLister with true. In both modes, the left panel colour cycles by coupon_id, and the
 * title, amount, description and start and end dates are filled in; strToDate converts the dates
 * from millisecond strings.
 */
package cn.bravomex.ddch.view.widget.adapter;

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
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import app.config.AppUtils;
import util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 优惠券适配器
 * 
 */
public class CouponAdapter extends BaseAdapter {
	List urls = new ArrayList();
	private SendbackLister sendbackLister;
	private AdapterView.OnItemClickListener listener;
	private boolean disshow=false;
	/**
	 * Static and shared by all instances, and it formats in the device's default time zone.
	 */
	private static SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;
	/**
	 * Four background colours for the left panel, chosen by coupon_id modulo 4.
	 */
	private int[] color = {-10187864,-422025,-4162250,-2252850}; 

	public CouponAdapter(Context context,List urls,boolean flag) {
		this.context=context;
		this.urls = urls;
		this.disshow=flag;
	}

	public SendbackLister getSendbackLister() {
		return sendbackLister;
	}

	public void setSendbackLister(SendbackLister sendbackLister) {
		this.sendbackLister = sendbackLister;
	}

	public AdapterView.OnItemClickListener getListener() {
		return listener;
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void update(List urls) {
		this.urls = urls;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VHolder holder = null;
		if (convertView == null) {
			holder = new VHolder();
			convertView = View.inflate(context, R.layout.item_coupon, null);
			// Fixes the row height at 120dp; the padding set on the next line is in raw pixels,
			// not dp.
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 120));
			convertView.setLayoutParams(params);
			convertView.setPadding(5, 5, 5, 5);
			holder.coupon_layout =(RelativeLayout) convertView.findViewById(R.id.coupon_layout);
			holder.coupon_left =(LinearLayout) convertView.findViewById(R.id.coupon_left);
			
			holder.Left_txt1 = (TextView) convertView.findViewById(R.id.coupon_txt1);
			holder.Left_txt2 = (TextView) convertView.findViewById(R.id.coupon_txt2);
			holder.Left_txt3 = (TextView) convertView.findViewById(R.id.coupon_txt3);
			holder.Right_txt1 = (TextView) convertView.findViewById(R.id.right_txt2);
			holder.Right_txt2 = (TextView) convertView.findViewById(R.id.right_txt3);
			holder.Right_txt4 = (TextView) convertView.findViewById(R.id.right_txt4);
			// Set only when the row is first inflated; disshow is fixed for each adapter, so
			// recycled rows already carry this text.
			if(disshow){
				holder.Right_txt4.setText("点击领取");
			}
			holder.coupon_overdue = (ImageView) convertView.findViewById(R.id.coupon_overdue);
			holder.coupon_used = (ImageView) convertView.findViewById(R.id.coupon_used);
			
			convertView.setTag(holder);
		} else {
			holder = (VHolder) convertView.getTag();
		}
			final CouponModel tmp = (CouponModel) urls.get(position);
			//改变背景及数据调整
			int c=tmp.coupon_id % 4;
			holder.coupon_left.setBackgroundColor(color[c]);

		if (disshow) {
			// In this mode a coupon is shown only if getCoupon returns it, and then with the got
			// image in the slot used for the used badge.
			CouponModel userCoupon = CouponModel.getCoupon(tmp.coupon_id);
			if (userCoupon!=null) {
				holder.coupon_overdue.setVisibility(View.GONE);
				holder.coupon_used.setImageResource(R.drawable.z_got);
				holder.coupon_used.setVisibility(View.VISIBLE);
				holder.coupon_layout.setVisibility(View.VISIBLE);
				if (sendbackLister != null) {
					// Runs on every bind of a found coupon, so the listener can be called many
					// times while the list scrolls.
					sendbackLister.sendback(true);
				}
			}else{
				holder.coupon_layout.setVisibility(View.GONE);
			}
		} else
			switch (tmp.coupon_status) {
			case 1:
				holder.coupon_layout.setVisibility(View.GONE);
				break;
			case 2:
				holder.coupon_overdue.setVisibility(View.GONE);
				holder.coupon_used.setVisibility(View.VISIBLE);
				holder.coupon_layout.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.coupon_overdue.setVisibility(View.VISIBLE);
				holder.coupon_used.setVisibility(View.GONE);
				holder.coupon_layout.setVisibility(View.VISIBLE);
				break;
			default:
				holder.coupon_layout.setVisibility(View.GONE);
			}

		//优惠券标题
		if (AppUtils.isValidText(tmp.coupon_title)) {
			holder.Left_txt1.setText(tmp.coupon_title);
		}else{
			holder.Left_txt1.setText("");
		}
		//优惠券数额
		holder.Left_txt2.setText(AppUtils.formatDecimal(tmp.coupon_money));
		
		//优惠券描述
		if (AppUtils.isValidText(tmp.coupon_text)) {
			holder.Left_txt3.setText(tmp.coupon_text);
		}else{
			holder.Left_txt3.setText("");
		}
		//开始时间
		if (AppUtils.isValidText(tmp.coupon_starttime)) {
			holder.Right_txt1.setText(strToDate(tmp.coupon_starttime));
		}
		//结束时间
		if (AppUtils.isValidText(tmp.coupon_endtime)) {
			holder.Right_txt2.setText(strToDate(tmp.coupon_endtime));
		}
		
		return convertView;
	}

	class VHolder {
		RelativeLayout coupon_layout;
		LinearLayout coupon_left;
		TextView Left_txt1;
		TextView Left_txt2;
		TextView Left_txt3;
		TextView Right_txt1;
		TextView Right_txt2;
		TextView Right_txt4;
		ImageView coupon_overdue;
		ImageView coupon_used;
	}
	
	/**
	 * Parses str as milliseconds since the epoch and formats it as yyyy-MM-dd; a non-numeric
	 * string makes parseLong throw NumberFormatException.
	 */
	private static String strToDate(String str){
		long start1 = Long.parseLong(str);
		Date date = new Date(start1);
		return simpleDateFormat1.format(date);
	}

}
