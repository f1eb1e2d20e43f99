/*
 * Binds the shopping cart rows and keeps them in step with the local database through SqlHelper.
 * Each row shows a ShoppingModel with its check box, unit price, quantity buttons and discount
 * label, and its clicks are wired in getView. getView and its handlers report to the
 * ShoppingLister without a null check, so setChecklistener must be called before rows are drawn.
 * getTotalValue gives the footer sum of checked rows, and detele deletes the checked rows and
 * reads the list back from the database.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.sql.GlobalSql;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.ShoppingModel;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.utils.DensityUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import cn.bravomex.ddch.view.widget.lister.ShoppingLister;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for the shopping cart. Each row's checked state is kept by position in isCheckMap
 * and mirrored into shop_status. Each row's line total is kept by position in values, and
 * getTotalValue sums these, working out the rows not drawn yet.
 */
public class ShoppingAdapter extends BaseAdapter {

	/**
	 * Holds ShoppingModel items. Every method casts its elements to ShoppingModel, and both maps
	 * below are keyed by the same positions.
	 */
	List urls = new ArrayList();
	/**
	 * Position to checked state. getView fills it from shop_status, both configCheckMap methods
	 * set it, and the row's check box and quantity buttons change it. isCheckAll treats a missing
	 * position as checked.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	/**
	 * Position to the line total worked out by the last getView for that row; detele clears it.
	 */
	private Map<Integer, Double> values = new HashMap<Integer, Double>();
	private boolean isNeedValue = true; // 如果需要刷新底部总价，则需要初始化一次
	private Context context;
	private View.OnClickListener listener;
	/**
	 * getView and its click handlers call this directly, so it must be set before the list is
	 * shown.
	 */
	private ShoppingLister checklistener;
	private SendbackLister sendlistener;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param urls
	 */
	public ShoppingAdapter(Context context, List<?> urls) {
		super();
		this.context = context;
		this.urls = urls;
		// A new adapter starts with every row checked and writes shop_status 1 for all of them to
		// the database.
		configCheckMap(true);
	}

	public boolean isNeedValue() {
		return isNeedValue;
	}

	public void setNeedValue(boolean isNeedValue) {
		this.isNeedValue = isNeedValue;
	}

	/**
	 * 全选/全不选
	 * 
	 * @param bool
	 */
	public void configCheckMap(boolean bool) {
		// All models go to the database in one updateDb call. If it throws, the exception is only
		// printed, and isCheckMap and shop_status in memory stay changed.
		List<ShoppingModel> shoppingModels = new ArrayList<ShoppingModel>();
		for (int i = 0; i < getCount(); i++) {
			isCheckMap.put(i, bool);
			ShoppingModel sModel = (ShoppingModel) urls.get(i);
			if (bool) {
				sModel.shop_status = 1;
			} else {
				sModel.shop_status = 0;
			}
			shoppingModels.add(sModel);
		}
		try {
			SqlHelper.updateDb(shoppingModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 取得商品数量或者私有属性显示 **/
	private String getAttribute(String tmp) {
		// Gives the text with a leading space so it can be appended to the name, or an empty
		// string when isNotEmpty rejects it.
		String str = "";
		if (GlobalFunction.isNotEmpty(tmp)) {
			str = " " + tmp;
		}
		return str;
	}

	/**
	 * 判断是否已勾选全部
	 * 
	 * @return
	 */
	public boolean isCheckAll() {
		// Positions with no entry are filled in as true, so rows never bound count as checked and
		// the map changes as a side effect. An empty list returns true.
		for (int i = 0; i < getCount(); i++) {
			if (isCheckMap.get(i) == null) {
				isCheckMap.put(i, true);
			}
			if (!isCheckMap.get(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 统计那些被勾选
	 * 
	 * @param position
	 * @param bool
	 */
	public void configCheckMap(int position, boolean bool) {
		// Unlike the bulk version, this saves only the one model.
		isCheckMap.put(position, bool);
		ShoppingModel sModel = (ShoppingModel) urls.get(position);
		if (bool) {
			sModel.shop_status = 1;
		} else {
			sModel.shop_status = 0;
		}
		try {
			SqlHelper.updateDb(sModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空选中
	 */
	public void detele() {
		// Rows are deleted one at a time; a failed delete is printed and the loop goes on to the
		// next row.
		int count = getCount();
		for (int i = 0; i < count; i++) {
			// A position with no entry yet falls back to the stored shop_status.
			Boolean checked = isCheckMap.get(i);
			if (checked != null ? checked : ((ShoppingModel) urls.get(i)).shop_status == 1) {
				ShoppingModel tmp = (ShoppingModel) urls.get(i);
				try {
					SqlHelper.deleteFromDb(tmp);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// Once both maps are cleared and the list is read back, positions and checked state are
		// rebuilt from shop_status by the next getView, and isNeedValue makes that bind ask for a
		// footer refresh.
		isCheckMap.clear();
		values.clear();
		urls = SqlHelper.readFromDb(ShoppingModel.class);
		isNeedValue = true;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取当前选中商品总价
	 * 
	 * @return
	 */
	public String getTotalValue() {
		float total = 0;
		// Before any row is bound both maps are empty, so the total is "0".
		if (isCheckMap.isEmpty() || values.isEmpty()) {
			return "0";
		}
		for (int i = 0; i < getCount(); i++) {
			try {
				// A row that was never drawn has no entries yet: its stored shop_status counts, and
				// its line total is worked out as getView does.
				ShoppingModel tmp = (ShoppingModel) urls.get(i);
				Boolean checked = isCheckMap.get(i);
				if (checked != null ? checked : tmp.shop_status == 1) {
					Double line = values.get(i);
					if (line == null) {
						int countOneNum = 0;
						String temp5 = GlobalFunction.spliteString(tmp.shop_name.trim(), " ", "last", "back");
						if (GlobalFunction.isNotEmpty(temp5)) {
							String temp6 = GlobalFunction.spliteString(temp5.trim(), "/", "last", "front");
							if (GlobalFunction.isNotEmpty(temp6)) {
								try {
									countOneNum = Integer.valueOf(temp6.substring(0, temp6.length() - 1).trim());
								} catch (Exception e1) {
									countOneNum = 0;
								}
							}
						}
						double value = GlobalSql.getProvalue(tmp.shop_code);
						int SaleOff = 0;
						if (GlobalFunction.isNotEmpty(tmp.shop_details)) {
							if (tmp.shop_details.equals("bargain")) {
								value = tmp.shop_value;
							} else {
								try {
									SaleOff = Integer.valueOf(tmp.shop_details.trim());
								} catch (Exception e1) {
									SaleOff = 0;
								}
							}
						}
						if (SaleOff > 0) {
							value = value - SaleOff;
						}
						// For example, num 2 at unit price 10 with a count of 6 gives 2*10*6 =
						// 120; without a count it gives 2*10 = 20.
						line = countOneNum > 0 ? tmp.shop_num * value * countOneNum : value * tmp.shop_num;
					}
					total += line;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "0";
			}
		}
		// A zero sum returns "0" rather than going through the "#.0" format.
		if (total == 0) {
			return "0";
		}
		// "#.0" keeps one decimal and drops a leading zero, so 120 gives "120.0" and 0.5 gives
		// ".5".
		DecimalFormat format = new DecimalFormat("#.0");
		return format.format(total);
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	/**
	 * 点击商品内容打开对应商品详情
	 * 
	 * @param listener
	 */
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public ShoppingLister getChecklistener() {
		return checklistener;
	}

	/**
	 * 对应监听
	 * 
	 * @param checklistener
	 */
	public void setChecklistener(ShoppingLister checklistener) {
		this.checklistener = checklistener;
		// Registering the listener tells it at once that all rows are checked, which matches the
		// constructor's configCheckMap(true).
		this.checklistener.checkedall(true);
	}

	public SendbackLister getSendListener() {
		return sendlistener;
	}

	/**
	 * 对应监听
	 * 
	 * @param listener
	 */
	public void setSendListener(SendbackLister listener) {
		this.sendlistener = listener;
	}

	@Override
	public int getCount() {
		return (urls == null || urls.isEmpty()) ? 0 : urls.size();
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
	 * 适配器中更新相关内容
	 * 
	 * @param urls
	 */
	public void update(List<ShoppingModel> urls) {
		// Only the list is swapped. isCheckMap and values keep their entries by position until
		// getView binds those rows again.
		this.urls = urls;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VHolder holder = null;
		if (convertView == null) {
			holder = new VHolder();
			convertView = View.inflate(context, R.layout.item_buy, null);
			holder.chb_check = (CheckBox) convertView.findViewById(R.id.chb_check);

			holder.img_icon = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.txt_buy_name = (TextView) convertView.findViewById(R.id.txt_buy_name);
			holder.txt_buy_value = (TextView) convertView.findViewById(R.id.txt_buy_value);

			holder.txt_add = (TextView) convertView.findViewById(R.id.txt_add);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.txt_dec = (TextView) convertView.findViewById(R.id.txt_dec);
			holder.txt_sale = (TextView) convertView.findViewById(R.id.txt_buy_sale);
			convertView.setTag(holder);
		} else {
			holder = (VHolder) convertView.getTag();
		}
		final ShoppingModel tmp = (ShoppingModel) urls.get(position);
		final int num = tmp.shop_num;
		// 显示分类的LOGO
		try {
			// The picture comes from the HotModel found by shop_code and is shown at 85dp square.
			// If none is found or the lookup throws, the image view is left as it was.
			HotModel hModel = HotModel.gethot(tmp.shop_code);
			if (hModel != null) {
				KJFrameBitmap.display(holder.img_icon, hModel.icon, R.drawable.icon_default,
						DensityUtils.dip2px(context, 85),
						DensityUtils.dip2px(context, 85));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 商品全称包括:名称,规格,备注(有则显示)
		holder.txt_buy_name.setText(tmp.shop_name + getAttribute(tmp.remark));

		// The per-unit count comes from the end of shop_name. The piece spliteString returns for
		// the last space is cut again at '/', its final character is dropped, and the rest is
		// parsed. Anything that can't be parsed leaves 0, which means the name carries no count.
		int countOneNum = 0;
		// 查找名称中是否有/
		String temp5 = GlobalFunction.spliteString(tmp.shop_name.trim(), " ",
				"last", "back");

		if (GlobalFunction.isNotEmpty(temp5)) {
			String temp6 = GlobalFunction.spliteString(temp5.trim(), "/",
					"last", "front");
			if (GlobalFunction.isNotEmpty(temp6)) {
				String temp7 = temp6.substring(0, temp6.length() - 1);
				try {
					countOneNum = Integer.valueOf(temp7.trim());
				} catch (Exception e1) {
					e1.printStackTrace();
					countOneNum = 0;
				}
			}
		}
		// 单价
		double value = GlobalSql.getProvalue(tmp.shop_code);
		// 是否有满减
		int SaleOff = 0;
		// Buttons are shown and the sale label hidden first, because a recycled row may still
		// carry the bargain layout of another product.
		holder.txt_add.setVisibility(View.VISIBLE);
		holder.txt_dec.setVisibility(View.VISIBLE);
		holder.txt_sale.setVisibility(View.GONE);
		if (GlobalFunction.isNotEmpty(tmp.shop_details)) {

			// A "bargain" row is priced at its own shop_value and its quantity can't be changed.
			// Any other shop_details is read as an amount taken off each unit.
			if (tmp.shop_details.equals("bargain")) {
				holder.txt_add.setVisibility(View.GONE);
				holder.txt_dec.setVisibility(View.GONE);
				holder.txt_sale.setText("特惠价");
				holder.txt_sale.setVisibility(View.VISIBLE);
				value = tmp.shop_value;

			} else {
				try {
					SaleOff = Integer.valueOf(tmp.shop_details.trim());
				} catch (Exception e) {
					SaleOff = 0;
					e.printStackTrace();
				}
			}
		} else {
			holder.txt_sale.setVisibility(View.GONE);
		}

		// va is formatted before the amount off is taken away, so the price text shows the full
		// unit price while total uses the reduced one. For example, unit 10, shop_details "3" and
		// num 2 show 10 and 省6元, and total is 7*2 = 14.
		String va = GlobalFunction.formatValue(value);
		if (SaleOff > 0) {
			// 单价
			value = value - SaleOff;
			holder.txt_sale.setText("省" + (SaleOff * num) + "元");
			holder.txt_sale.setVisibility(View.VISIBLE);
		}
		// 显示这个商品值多少钱
		double total = 0;
		// With a count, for example num 2, value 10 and countOneNum 6, total is 120 and the price
		// text reads va*6.
		if (countOneNum > 0) {
			// 如果进行特殊处理操作
			holder.txt_number.setText(num + "");
			// 总量*规格
			total = num * value * countOneNum; // 正常情况只是一个数量*单价
			// 显示单价
			holder.txt_buy_value.setText(va + "*"
					+ countOneNum);
		} else {
			holder.txt_number.setText(num + "");
			// 单价*数量
			total = value * num;
			holder.txt_buy_value.setText(va);
		}
		// A quantity of 1 gives the minus button the icon_dec1 background; higher quantities give
		// icon_dec2.
		if (num == 1) {
			holder.txt_dec.setBackgroundResource(R.drawable.icon_dec1);
		} else {
			holder.txt_dec.setBackgroundResource(R.drawable.icon_dec2);
		}

		// 添加和删除事件
		View.OnClickListener onListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新数据
				ShoppingModel shop = (ShoppingModel) urls.get(position);
				int num = shop.shop_num;
				switch (v.getId()) {
				case R.id.txt_add:
					if (num < shop.shop_libnum) {
						num++;
					} else {
						if (sendlistener != null) {
							sendlistener.sendback(true);
						}
					}
					break;
				case R.id.txt_dec:
					if (num > 1)
						num--;
					break;
				default:
					break;
				}
				shop.shop_num = num;
				shop.shop_status = 1;
				urls.set(position, shop);
				try {
					SqlHelper.updateDb(shop);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 如果进行该项操作，则隐式点击一次checkbox
				if (!isCheckMap.get(position))
					isCheckMap.put(position, true);
				checklistener.changeCodeId(shop.shop_code);
				// Only the all-checked case is reported here, because a quantity click never
				// unchecks a row.
				if (isCheckAll())
					checklistener.checkedall(true);
				notifyDataSetChanged();
			}
		};

		// The product code goes on the picture and the name as a tag, because one outside listener
		// is shared by every row.
		holder.img_icon.setTag(Integer.valueOf(tmp.shop_code));
		holder.txt_buy_name.setTag(Integer.valueOf(tmp.shop_code));
		holder.img_icon.setOnClickListener(listener);
		holder.txt_buy_name.setOnClickListener(listener);
		holder.txt_add.setOnClickListener(onListener);
		holder.txt_dec.setOnClickListener(onListener);
		// The listener is set before setChecked below, so a recycled check box drops the handler
		// of the row it showed before. isCheckMap is already filled from shop_status when
		// setChecked runs, so the equality check stops that call from saving or calling back; only
		// a change by the user reaches the database and the listener.
		holder.chb_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isCheckMap.get(position) != isChecked) {
							checklistener.changeCodeId(tmp.shop_code);
							isCheckMap.put(position, isChecked);
							boolean isAll = isCheckAll();
							if (isAll) {
								checklistener.checkedall(true);
							} else {
								checklistener.checkedall(false);
							}
							if (isChecked) {
								tmp.shop_status = 1;
							} else {
								tmp.shop_status = 0;
							}
							try {
								SqlHelper.updateDb(tmp);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		// isCheckMap follows shop_status on every bind, so the stored value replaces any earlier
		// state in memory.
		if (tmp.shop_status == 1) {
			isCheckMap.put(position, true);
		} else {
			isCheckMap.put(position, false);
		}
		// The line total is stored on every bind. getTotalValue works out the rows never bound.
		values.put(position, total);
		if (values.get(position) == null) {
			values.put(position, 0d);
		}
		// Only the first bind after isNeedValue was set asks the listener to refresh the footer
		// total.
		if (isNeedValue) {
			setNeedValue(false);
			checklistener.needRefreshValue(true);
		}
		holder.chb_check.setChecked(isCheckMap.get(position));
		return convertView;
	}

	/**
	 * Views of one row, kept as the row's tag so a recycled row skips the findViewById lookups.
	 */
	class VHolder {
		CheckBox chb_check;
		TextView txt_buy_name;
		TextView txt_buy_value;
		TextView txt_add;
		TextView txt_number;
		TextView txt_dec;
		TextView txt_sale;
		ImageView img_icon;
	}

}
