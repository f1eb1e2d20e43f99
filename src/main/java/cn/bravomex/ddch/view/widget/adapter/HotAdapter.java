/*
 * Binds a list of HotModel items to rows of the item_hotadater layout, each showing a sale count,
 * a title, one or two price fields and an icon. A row view is inflated only when none is recycled,
 * and its child views are cached in a ViewHolder stored as the view's tag. Which price fields show
 * depends on the money sentinels -1 and -2, on Variable.clientInfo.authority and on the
 * Variable.show1/show2 flags. When authority is 1, the price comes from the UserValueModel found
 * by the item's c_id. Icons load through this adapter's own KJBitmap, whose cache clearKJB empties
 * on a background thread.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.UserValueModel;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.model.ViewHolder;
import cn.bravomex.ddch.utils.DensityUtils;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class HotAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference and unchecked; getView casts each element to HotModel, and a null list
	 * counts as empty.
	 */
	List<?> urls = null;//数据缓存
	private int imageWidth = 0;
	/**
	 * One loader per adapter, shared by every row's icon load and by clearKJB.
	 */
	private KJBitmap kjb = new KJBitmap();
	
	public HotAdapter(Context context, List<?> urls) {
		this.context = context;
		this.urls = urls;
	}
	public void setImageWidth(int Width){
		this.imageWidth = Width;
	}
	
	/**
	 * Swaps the list without copying it and calls notifyDataSetChanged, so the list view asks
	 * getCount and getView again.
	 */
	public void updateList(List<?> urls){
		this.urls = urls;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return urls==null?0:urls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}
	public void clearKJB(){
		if(kjb != null){
			// cleanCache runs on a new thread so the caller does not wait; each call starts a
			// further thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					kjb.cleanCache();	
				}
			}).start();
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewholder;
		if (view == null) {
			viewholder = new ViewHolder();
			view = View.inflate(context, R.layout.item_hotadater, null);
			try {
			    // Fixes the row height at 114 dp, converted to pixels by DensityUtils; if this
			    // throws, the trace is printed and the row keeps its inflated parameters.
			    AbsListView.LayoutParams listdata = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 114));
			    view.setLayoutParams(listdata);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewholder.img = (ImageView) view.findViewById(R.id.image_item);//加载图片
			viewholder.title = (TextView) view.findViewById(R.id.text_title);
			viewholder.money=(TextView) view.findViewById(R.id.text_money);
			viewholder.money2 = (TextView)view.findViewById(R.id.text_money2);
			viewholder.txt_sale_num = (TextView)view.findViewById(R.id.txt_sale_num2);
			// Made visible once, at inflation, so recycled rows keep it visible.
			viewholder.txt_sale_num.setVisibility(View.VISIBLE);
			view.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) view.getTag();
		}
		// The cast requires every element to be a HotModel; a null element skips the fields
		// that read from it.
		HotModel tmp = (HotModel) urls.get(position);
        if (tmp != null) {
            viewholder.txt_sale_num.setText(context.getString(R.string.info_sale_num)+tmp.sale_num);
        }
		// Reset on every bind because the price branches below may have hidden money on an earlier
		// use of this recycled view.
		viewholder.title.setVisibility(View.VISIBLE);
		viewholder.money.setVisibility(View.VISIBLE);

        // Looked up before the null check, so a null tmp yields no user value.
        UserValueModel uModel = tmp == null ? null : UserValueModel.getValuebyCodeid(tmp.c_id);

		if (tmp != null) {
			if (tmp.name != null) {
				viewholder.title.setText(tmp.name);
			}
			// -1 and -2 are sentinels: -1 shows info_no_product, -2 shows a single space, and both
			// leave money2 as the last bind set it. Any other value goes to the authority
			// branches.
			if (tmp.money==-1) {
				viewholder.money.setText(R.string.info_no_product);
			}else if (tmp.money == -2) {
				viewholder.money.setText(" ");
			}else if(Variable.clientInfo.authority == 1){
				if (uModel != null) {
					// Writes the user value into the model object itself, so any later read of
					// tmp.money sees it.
					tmp.money = uModel.money;
				}
				if(Variable.show1 && Variable.show2){
					viewholder.money.setVisibility(View.VISIBLE);

					viewholder.money2.setVisibility(View.VISIBLE);
					viewholder.money.setText(context.getString(R.string.money)+GlobalFunction.formatValueInt(tmp.money));
					// setFlags replaces the paint's whole flag set with only the strike-through
					// flag.
					viewholder.money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
					viewholder.money2.setText(" " + GlobalFunction.formatValueInt(tmp.mlow));
				}else if(Variable.show1){
					viewholder.money.setVisibility(View.GONE);
					viewholder.money2.setVisibility(View.VISIBLE);
					viewholder.money2.setText(context.getString(R.string.money)+GlobalFunction.formatValueInt(tmp.mlow));
				}else if(Variable.show2){
					viewholder.money.setVisibility(View.VISIBLE);
					viewholder.money2.setVisibility(View.GONE);
					viewholder.money.setText(context.getString(R.string.money)+GlobalFunction.formatValueInt(tmp.money));
				}else{
					viewholder.money.setVisibility(View.GONE);
					viewholder.money2.setVisibility(View.GONE);
				}
			}else{
				// For other authority values only show2 counts: it shows money and hides money2;
				// otherwise both are hidden.
				if(Variable.show2){
					viewholder.money2.setVisibility(View.GONE);
					viewholder.money.setText(context.getString(R.string.money)+GlobalFunction.formatValueInt(tmp.money));
				}else{
					viewholder.money.setVisibility(View.GONE);
					viewholder.money2.setVisibility(View.GONE);
				}
			}
			
			// The icon loads only when its string contains "http:". icon_default is shown while it
			// loads and on error, and a thrown exception is printed and leaves the view visible.
			if (tmp.icon != null && tmp.icon.contains("http:")) {
				viewholder.img.setVisibility(View.VISIBLE);
				try {
					kjb.displayLoadAndErrorBitmap(viewholder.img ,tmp.icon, R.drawable.icon_default ,R.drawable.icon_default );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// Hidden here; a recycled row that later gets an http icon is made visible again
				// above.
				viewholder.img.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
