/*
 * Binds HotModel entries to fixed-height rows from item_hotadater that show a name, a sale count,
 * price text and a network icon. The price display is chosen from sentinel values of model.money
 * and from the global flags AppConfig.lastPosition, isSyncing and isNotifyEnabled. On the
 * lastPosition 1 path, a UserValueModel found by the model's c_id overwrites model.money. Icons
 * load through the shared KJBitmap only for http: addresses while NetworkManager reports a
 * connection. clearCache empties that loader's cache on a background thread through
 * ImageCacheCleaner.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.UserValueModel;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import util.DensityUtils;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class HotAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0 rows.
	 */
	List items;

	private Context context;
	private int columns = 0;

	/**
	 * ImageCacheCleaner reaches this loader directly through the package-private field.
	 */
	KJBitmap bitmapLoader = new KJBitmap();

	public HotAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public void clearCache() {
		if (bitmapLoader != null) {
			// Cleaning runs on a new thread, so clearCache returns before the cache is empty.
			new Thread(new ImageCacheCleaner(this)).start();
		}
	}

	public void setColumns(int num) {
		this.columns = num;
	}

	public void setItems(List items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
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
		PictureHolder holder = null;

		if (convertView == null) {
			holder = new PictureHolder();
			convertView = View.inflate(context, R.layout.item_hotadater, null);
			try {
				// Inflating with a null parent leaves the row without list layout params, so full
				// width and 114dp height are set here; if this fails, the error is logged and the
				// row keeps no params.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						DensityUtils.dpToPx(context, 114.0F));
				convertView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_item);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.detailText1 = (TextView) convertView
					.findViewById(R.id.text_money);
			holder.detailText2 = (TextView) convertView
					.findViewById(R.id.text_money2);
			holder.detailText3 = (TextView) convertView
					.findViewById(R.id.txt_sale_num2);
			// Made visible once when the row is created; every later bind only changes its text.
			holder.detailText3.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (PictureHolder) convertView.getTag();
		}

		HotModel model = (HotModel) items.get(position);
		holder.detailText3.setText(context.getString(R.string.info_sale_num)
				+ String.valueOf(model.sale_num));
		holder.titleText.setVisibility(View.VISIBLE);
		holder.detailText1.setVisibility(View.VISIBLE);
		UserValueModel uvm = UserValueModel.getValuebyCodeid(model.c_id);

		if (model != null) {
			if (model.name != null) {
				holder.titleText.setText(model.name);
			}

			// A money value of -1 shows the no-product text and -2 shows a blank; any other value
			// is treated as a price.
			if (model.money == -1) {
				holder.detailText1.setText(R.string.info_no_product);
			} else if (model.money == -2) {
				holder.detailText1.setText(" ");
			} else {
				// The user's own price is written into the shared model object, so later binds of
				// this entry start from that value too.
				if (AppConfig.lastPosition == 1) {
					if (uvm != null) {
						model.money = uvm.money;
					}
					// There are four cases. With syncing and notify both on, money is shown struck
					// through with mlow beside it. With syncing alone, only mlow is shown with the
					// money prefix. With notify alone, only money is shown. With neither, both
					// price lines are hidden.
					if (AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
						holder.detailText1.setVisibility(View.VISIBLE);
						holder.detailText2.setVisibility(View.VISIBLE);
						holder.detailText1.setText(context
								.getString(R.string.money)
								+ AppUtils.formatNumber(model.money));
						holder.detailText1.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						holder.detailText2.setText(" "
								+ AppUtils.formatNumber(model.mlow));
					} else if (AppConfig.isSyncing) {
						holder.detailText1.setVisibility(View.GONE);
						holder.detailText2.setVisibility(View.VISIBLE);
						holder.detailText2.setText(context
								.getString(R.string.money)
								+ AppUtils.formatNumber(model.mlow));
					} else if (AppConfig.isNotifyEnabled) {
						holder.detailText1.setVisibility(View.VISIBLE);
						holder.detailText2.setVisibility(View.GONE);
						holder.detailText1.setText(context
								.getString(R.string.money)
								+ AppUtils.formatNumber(model.money));
					} else {
						holder.detailText1.setVisibility(View.GONE);
						holder.detailText2.setVisibility(View.GONE);
					}
				} else {
					// Off the lastPosition 1 path, only the money line can appear, and only while
					// notifications are enabled.
					if (AppConfig.isNotifyEnabled) {
						holder.detailText2.setVisibility(View.GONE);
						holder.detailText1.setText(context
								.getString(R.string.money)
								+ AppUtils.formatNumber(model.money));
					} else {
						holder.detailText1.setVisibility(View.GONE);
						holder.detailText2.setVisibility(View.GONE);
					}
				}
			}

			// Only strings containing the exact text http: count as icon addresses, so an https:
			// address is hidden as well.
			if (model.icon == null || !model.icon.contains("http:")) {
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				if (NetworkManager.getInstance().isConnected()) {

					try {
						bitmapLoader.display(holder.imageView, model.icon);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Offline rows get the default picture as a background; no load is attempted.
					holder.imageView
							.setBackgroundResource(R.drawable.icon_default);
				}
			}
		}
		return convertView;
	}
}
