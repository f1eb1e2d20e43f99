/*
 * Shows order history rows, each with the order's status text, time, total and a nested list of
 * purchased items parsed from its details string. Check state (isCheckMap) and the money of each
 * row (values) are kept per position. getView fills both maps as rows are bound, getTotalValue
 * sums the money of checked positions, and detele deletes checked orders from the database and
 * reloads the list. Each row's delete and cancel buttons open an InfoDialog. Confirming a delete
 * removes the order from the database and from the list, then reports it through SendbackLister;
 * confirming a cancel only reports cancelOrder. update replaces the list and clears both maps.
 */
package cn.bravomex.ddch.view.widget.adapter;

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
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.OrderModel;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.view.dialog.InfoDialog;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import cn.bravomex.ddch.view.widget.lister.ShoppingLister;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order history adapter; isCheckMap and values are keyed by list position, so a removal must shift
 * keys to keep them in step with the rows.
 */
public class OrderAdapter extends BaseAdapter{
	/**
	 * Raw list; the constructor replaces this default, and getView casts each element to
	 * OrderModel.
	 */
	List urls = new ArrayList<OrderModel>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	private Map<Integer, Double> values = new HashMap<Integer, Double>();
	private Context context;
	private AdapterView.OnItemClickListener listener;//预留事件监听
	private ShoppingLister checklistener;
	private SendbackLister sendlistener;
	
	public OrderAdapter(Context context, List<OrderModel> urls) {
		this.context = context;
		this.urls = urls;
		// Runs after urls is assigned because getCount reads it.
		configCheckMap(false);
	}
	
	/**
	 * Sets positions 0 to getCount()-1 to the same value.
	 */
	public void configCheckMap(boolean bool){
		for(int i = 0; i < getCount(); i++){
			isCheckMap.put(i, bool);
		}
	}
	/**
	 * 修改选择项bool值
	 * @param position 选择的位置
	 * @param bool 修改布尔值
	 */
	public void configCheckMap(int position, boolean bool){
		isCheckMap.put(position, bool);
	}

	/**
	 * Runs after urls.remove, so count is already the new size n. Each key i from position to n-1
	 * takes the entry of key i+1, or is removed when i+1 had none, and the leftover key n is then
	 * dropped. For example, checks {F,T,F,T} with position 1 removed give count 3: key 1 takes F,
	 * key 2 takes T, key 3 is dropped, leaving {F,F,T}.
	 */
	private void shiftMaps(int position){
		int count = getCount();
		for(int i = position; i < count; i++){
			Boolean check = isCheckMap.get(i + 1);
			Double value = values.get(i + 1);
			if(check == null){ isCheckMap.remove(i); }else{ isCheckMap.put(i, check); }
			if(value == null){ values.remove(i); }else{ values.put(i, value); }
		}
		isCheckMap.remove(count);
		values.remove(count);
	}

	/**
	 * Deletes checked orders from the database and reloads the list; positions missing from
	 * isCheckMap count as unchecked.
	 */
	public void detele(){
		// Loops over positions of the list as it was before the reload. A failed deletion prints
		// its trace and the loop goes on to the next position.
		int count = getCount();
		for(int i = 0; i < count; i++){
			if(Boolean.TRUE.equals(isCheckMap.get(i))){
				OrderModel tmp = (OrderModel) urls.get(i);
				try {
					SqlHelper.deleteFromDb(tmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isCheckMap.remove(i);
				values.remove(i);
			}
		}
		// Replaces urls with every OrderModel read back from the database.
		urls = SqlHelper.readFromDb(OrderModel.class);
	}
	
	
	/**
	 * Sums, as a float, the values of checked positions, skipping positions with no value, and
	 * returns "0" if anything throws. A total of 0 also returns "0". Otherwise "#.0" gives one
	 * decimal with no forced leading digit, rounding half-even: 12.34 + 5 gives "17.3" and 0.5
	 * gives ".5".
	 */
	public String getTotalValue(){
		float total = 0;
		for(int i = 0; i < getCount(); i++){
			try {
				if(Boolean.TRUE.equals(isCheckMap.get(i)) && values != null && values.get(i) != null){
					total += values.get(i); 
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "0";
			}
		}
		if(total == 0){
			return "0";
		}else{
			DecimalFormat df = new DecimalFormat("#.0");
			return df.format(total); 
		}
		
	}
	
	public AdapterView.OnItemClickListener getListener() {
		return listener;
	}
	
	public void setListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
	
	public ShoppingLister getChecklistener() {
		return checklistener;
	}

	public void setChecklistener(ShoppingLister checklistener) {
		this.checklistener = checklistener;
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
	public long getItemId(int id) {
		return 0;
	}
	
	/**
	 * Both maps start empty, and getView refills them as rows are bound, so getTotalValue sees
	 * only rows bound since this call.
	 */
	public void update(List<OrderModel> urls){
		this.urls = urls;
		isCheckMap.clear();
		values.clear();
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		VHolder holder = null;
        if(convertView == null){
        	holder = new VHolder();
			convertView = View.inflate(context, R.layout.item_history, null);

			holder.img_delete = (ImageView) convertView.findViewById(R.id.order_del);
			holder.txt_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			holder.txt_buy_value = (TextView) convertView.findViewById(R.id.txt_buy_value);
			holder.txt_cancel_order = (TextView)convertView.findViewById(R.id.txt_cancel_order);
			holder.order_layout = (LinearLayout) convertView.findViewById(R.id.order_code_layout);
			convertView.setTag(holder);
        }else{
        	holder = (VHolder) convertView.getTag();
        }
        // Final so that the dialog callbacks act on the order bound by this call.
        final OrderModel tmp = (OrderModel) urls.get(position);

		//仅状态为1时显示取消订单按钮
		if(tmp.status!=1){
			holder.txt_cancel_order.setVisibility(View.GONE);
		}else{
			holder.txt_cancel_order.setVisibility(View.VISIBLE);
		}
		//取消订单操作
		holder.txt_cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final InfoDialog dialog = new InfoDialog(context);
				dialog.setText("确定取消此订单？");
				dialog.setConfirmOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (sendlistener != null) {
							sendlistener.cancelOrder(tmp.time);
						}
						dialog.dismiss();
					}
				});
				dialog.setCancelOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				}); 
				dialog.show();
			}
		});

		// The database delete, the list removal and the map shift share one try, so a failed
		// delete skips the other two. sendlistener.remove is still called afterwards.
		holder.img_delete.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final InfoDialog dialog = new InfoDialog(context);
				dialog.setText(context.getString(R.string.info_dialog_1));
				dialog.setConfirmOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							SqlHelper.deleteFromDb(tmp);
							// Removes by the position captured when the row was bound and shifts
							// the maps so later checks and values stay with their orders.
							urls.remove( position );
							shiftMaps( position );
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (sendlistener != null) {
							sendlistener.remove(tmp.time);
						}
						dialog.dismiss();
					}
				});
				dialog.setCancelOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// Statuses 1 to 6 map to string resources; any other value leaves the text as the last
		// bind set it.
		switch (tmp.status) {
			case 1:
				holder.order_status.setText(R.string.info_order_1);break;
			case 2:
				holder.order_status.setText(R.string.info_order_2);break;
			case 3:
				holder.order_status.setText(R.string.info_order_3);break;
			case 4:
				holder.order_status.setText(R.string.info_order_4);break;
			case 5:
				holder.order_status.setText(R.string.info_order_5);break;
			case 6:
				holder.order_status.setText(R.string.info_order_6);break;
		}
		

        double value = tmp.money;//价格
		String info = tmp.details;
		// Each loop pass reads one entry. Splitting index on "[" gives the code passed to
		// HotModel.gethot, and splitting back on "x", "]" and ";" gives num, value2 and the name
		// suffix temp2. The part after ";" feeds the next pass, and the loop ends when that split
		// returns null.
		String index = GlobalFunction.spliteString(info, "|", "index", "front");//购买的订单列表
		String back = GlobalFunction.spliteString(info, "|", "index", "back");//购买的订单列表
        new StringBuffer();
        // Clears the children a recycled row kept from its previous order before new ones are
        // added.
        holder.order_layout.removeAllViews();

		while (index != null) {
			String code = GlobalFunction.spliteString(index, "[", "index", "back");
			HotModel hModel = HotModel.gethot(code);
			View childView = View.inflate(context, R.layout.item_history_layout, null);
			ImageView icon = (ImageView) childView.findViewById(R.id.history_icon);
			// An unknown code leaves the icon unset, and the child is not added below, but parsing
			// continues.
			if(hModel != null){
				KJFrameBitmap.display(icon,hModel.icon);
			}
			TextView history_name = (TextView) childView.findViewById(R.id.history_name);
			TextView history_value = (TextView) childView.findViewById(R.id.history_value);
			String num = GlobalFunction.spliteString(back, "x", "index", "front");
			String temp =  GlobalFunction.spliteString(back, "x", "index", "back");
			String value2 =  GlobalFunction.spliteString(temp, "]", "index", "front");
			history_value.setText( value2+" x "+ num );
			String temp2 =  GlobalFunction.spliteString(temp, "]", "index", "back");
			temp2 = GlobalFunction.spliteString(temp2, ";", "index", "front");
			if(hModel != null){
				history_name.setText(hModel.name+temp2);
				childView.setTag(hModel.c_id);
				childView.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sendlistener != null) {
							// Reports position -1, so the listener must read the item's c_id from
							// the clicked view's tag.
							sendlistener.onItemClick( v, -1 );
						}
					}
				});
				holder.order_layout.addView( childView );
			}

			info = GlobalFunction.spliteString(back, ";", "index", "back");
			if(info != null){
				index = GlobalFunction.spliteString(info, "|", "index", "front");//购买的订单列表
				back = GlobalFunction.spliteString(info, "|", "index", "back");//购买的订单列表
			}else{
				index = null;
			}
		}
        // Stored on every bind, so the map always holds the latest money of each bound row.
        this.values.put( position, value );
        
		if(GlobalFunction.isNotEmpty( tmp.time )){
			holder.txt_time.setText( tmp.time );
		}
		holder.txt_buy_value.setText( GlobalFunction.formatValue( value ) );

		
		// Only missing keys are filled, so checks set through configCheckMap survive a rebind.
		if(isCheckMap.get( position ) == null){
			isCheckMap.put( position, false );
		}
		
		if(this.values.get( position ) == null){
			this.values.put(position, 0.0);
		}
        return convertView;
	}
	
	
	class VHolder{
		TextView txt_time;
		TextView order_status;
		TextView txt_cancel_order;
		TextView txt_buy_value;
		ImageView img_delete;
		LinearLayout order_layout;
	}

	public SendbackLister getSendlistener() {
		return sendlistener;
	}

	public void setSendlistener(SendbackLister sendlistener) {
		this.sendlistener = sendlistener;
	}
}
