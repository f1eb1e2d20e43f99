/*
 * Fills a grid with HotModel products. Each cell shows an icon, a title, prices and a sales count,
 * and a click reports the product's c_id to the SendbackLister when one is set.
 * Display_ProductValue.showValue fills the price, title and sales text from c_id. The cell's
 * ViewHolder keeps the HotModel it shows now, and the click handler reads it back from the view's
 * tag.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.global.Display_ProductValue;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.model.ViewHolder;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class TabModelAdapter extends BaseAdapter {

	private Context context;
	private int imageWidth = 0;
	private KJBitmap kjb = new KJBitmap();
	/**
	 * Holds HotModel items; getView casts each element.
	 */
	List<?> urls;
	/**
	 * With no listener set, clicks on cells do nothing.
	 */
	private SendbackLister sendbackLister;

	public SendbackLister getSendbackLister() {
		return sendbackLister;
	}

	public void setSendbackLister(SendbackLister sendbackLister) {
		this.sendbackLister = sendbackLister;
	}

	public TabModelAdapter(Context context, List<?> urls) {
		super();
		this.context = context;
		this.urls = urls;
	}

	public void setImageWidth(int width) {
		imageWidth = width;
	}

	public void updateList(List<?> urls) {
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

	/**
	 * Empties the image loader cache on a new thread.
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotModel tmp = (HotModel) urls.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_tab_grid, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image_item);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.money = (TextView) convertView.findViewById(R.id.money1);
			holder.money2 = (TextView) convertView.findViewById(R.id.money2);
			holder.txt_sale_num = (TextView) convertView
					.findViewById(R.id.sale_num);
			// The sales count is made visible only when a cell is inflated.
			holder.txt_sale_num.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的视图也要指向当前商品
		holder.hotModel = tmp;
		Display_ProductValue.showValue(tmp.c_id, holder.money,
				holder.money2, holder.txt_sale_num,holder.title);
		if (null != tmp) {
			// Only an icon string containing "http:" is loaded, at Variable.Hot_Width square. Any
			// other value, null included, hides the image view.
			if (tmp.icon != null && tmp.icon.contains("http:")) {
				holder.img.setVisibility(View.VISIBLE);
				KJFrameBitmap.display(holder.img, tmp.icon,
						R.drawable.icon_default, Variable.Hot_Width,
						Variable.Hot_Width);
			} else {
				holder.img.setVisibility(View.GONE);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sendbackLister != null) {
					// v is the cell itself, and its tag is its ViewHolder, so the c_id sent
					// belongs to the product bound last.
					ViewHolder holder = (ViewHolder) v.getTag();
					if (holder.hotModel != null) {
						sendbackLister.onClickCodeId(holder.hotModel.c_id);
					}
				}
			}
		});
		return convertView;
	}

}
