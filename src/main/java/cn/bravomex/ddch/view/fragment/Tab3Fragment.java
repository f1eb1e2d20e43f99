/*
 * Shows the shopping cart read from the local database and lets the user select items, delete them
 * or go on to order. The edit label switches between pay mode (total and order button) and delete
 * mode (delete button). Adapter callbacks post message 1 to mHandler, which recomputes the total;
 * ordering is enabled only when the total is not "0". The select-all box and the adapter's
 * checkedall callback share isNotAllChecked, which stops a code-driven change from re-checking
 * every item. onResume reloads when Variable.NeedRefrushTab3 is set, and the receiver recomputes
 * values on "need.refrush".
 */
package cn.bravomex.ddch.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.sql.GlobalSql;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.ShoppingModel;
import cn.bravomex.ddch.controls.sql.model.ValueModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.view.activity.OrderActivity;
import cn.bravomex.ddch.view.activity.ProductDetails;
import cn.bravomex.ddch.view.fragment.base.BaseFragment;
import cn.bravomex.ddch.view.widget.adapter.ShoppingAdapter;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import cn.bravomex.ddch.view.widget.lister.ShoppingLister;

import java.util.List;

import org.json.JSONException;

public class Tab3Fragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = Tab3Fragment.class.getSimpleName();
	/**
	 * Cleared on first view creation but not used as a guard; initview runs on every onCreateView.
	 */
	private boolean isFirst = true;
	private TextView txt_edit;
	private GridView grid_item;
	private ShoppingAdapter adapter;
	private CheckBox checkbox_all;
	private TextView lable_name;
	private ImageView txt_back;
	private TextView txt_total_money;
	/**
	 * True in delete mode: the label shows the finish text, the delete button is visible and the
	 * pay layout is hidden.
	 */
	private boolean isDetele = false;
	/**
	 * One-shot flag set just before code changes checkbox_all, so the listener skips
	 * configCheckMap once and then clears it.
	 */
	private boolean isNotAllChecked = false;
	private Button btn_detele;
	private Button btn_order;
	private List pro_datas;
	private TextView shop_empty;
	private RelativeLayout layout_bottom,layout_pay;
	/**
	 * Set only by updatevalue and read by the order button.
	 */
	private boolean canOrder = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(Tab3broadRe, makeGattUpdateIntentFilter()); 
	
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab3_fragment, container, false);
		if (isFirst) {
			isFirst = false;
		}
		// Each new view rebuilds every field and a fresh adapter from the database.
		initview(v);
		return v;
	}

	private void initview(View view) {
		txt_back = (ImageView) view.findViewById(R.id.txt_back);
		txt_back.setVisibility(View.GONE);
		lable_name = (TextView) view.findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_shoppingCart);
		txt_edit = (TextView) view.findViewById(R.id.lable_more);
		txt_edit.setVisibility(View.VISIBLE);
		txt_edit.setText(R.string.btn_edit);
		txt_edit.setOnClickListener(this);
		grid_item = (GridView) view.findViewById(R.id.grid_item);
		txt_total_money = (TextView) view.findViewById(R.id.txt_total_money);
		checkbox_all = (CheckBox) view.findViewById(R.id.checkbox_all);
		checkbox_all.setChecked(false);
		btn_order = (Button) view.findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
		btn_detele = (Button) view.findViewById(R.id.btn_detele);
		btn_detele.setOnClickListener(this);
		layout_bottom = (RelativeLayout) view.findViewById(R.id.layout_bottom);
		layout_pay= (RelativeLayout) view.findViewById(R.id.layout_pay);
		 shop_empty = (TextView) view.findViewById(R.id.shop_empty);
		 try {
			// On a read failure pro_datas stays null and the empty state is shown. The adapter is
			// still built with null.
			pro_datas = SqlHelper.readFromDb(ShoppingModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(pro_datas==null||pro_datas.isEmpty()){
			grid_item.setVisibility(View.GONE);
			shop_empty.setVisibility(View.VISIBLE);
		}else{
			shop_empty.setVisibility(View.GONE);
			grid_item.setVisibility(View.VISIBLE);
		}
		adapter = new ShoppingAdapter(getActivity(), pro_datas);
		 // setEmpty repeats the grid and empty-text visibility set above and also sets the edit
		 // label and bottom bar.
		 if(pro_datas!=null&&pro_datas.size()>0){
			setEmpty(false); 
		 }else{
			 setEmpty(true);
		 }
		adapter.setSendListener(new SendbackLister() {
			
			@Override
			public void sendback(boolean isSuccessed) {
				if(isSuccessed){
					GlobalFunction.InfoText(getActivity(), "限购 ");
				}
			}

			@Override
			public void remove(String time) {
			}

			@Override
			public void cancelOrder(String time) {
				
			}

			@Override
			public void onItemClick(View v, int position) {
				
				
			}
		});

		adapter.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view's tag is unboxed as the product code. A non-Integer tag throws
				// ClassCastException, and a null tag throws NullPointerException.
				int shop_code = (Integer) v.getTag();
				Intent ent = new Intent(getActivity(), ProductDetails.class);
				ent.putExtra("code_id", shop_code);
				startActivity(ent);
			}
		});

		adapter.setChecklistener(new ShoppingLister() {
			
			@Override
			public void needRefreshValue(boolean isRefresh) {
				if(isRefresh){
					// Message 1 makes mHandler call updatevalue 500 ms later on its thread.
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
				
			}

			@Override
			public void remove(int i) {

			}

			@Override
			public void changeCodeId(int code_id) {
			mHandler.sendEmptyMessageDelayed(1, 500);
				
			}

			@Override
			public void checkedall(boolean isAll) {
				// The box is changed only when it disagrees with isAll. Setting the flag without a
				// real change would fire no listener, leave the flag set and swallow the user's
				// next toggle.
				if (isAll && !checkbox_all.isChecked()) {
					isNotAllChecked = false;
					checkbox_all.setChecked(true);
				} else if (!isAll && checkbox_all.isChecked()) {
					isNotAllChecked = true;
					checkbox_all.setChecked(false);
				}
			}
		});
		grid_item.setAdapter(adapter);
		checkbox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// the change came from checkedall(), so the items are left as they are
				if (isNotAllChecked) {
					isNotAllChecked = false;
				} else {
					// A user toggle checks or unchecks every item, marks the total for
					// recomputation and redraws.
					adapter.configCheckMap(isChecked);
					adapter.setNeedValue(true);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	

	@Override
	public void onFragmentCallback(Fragment fragment, int id, Bundle args) {
		
	}
	/**
	 * Fetches a promotion price for code_id with the current cart count. Each cart row for that
	 * code is rewritten only when its shop_value differs from the chosen price. A failure to parse
	 * the reply falls back to GlobalSql.getProvalue.
	 */
	private void updateShopValue(final int code_id){
		int count = ShoppingModel.getShoppingCountbyCodeId(code_id) ;
		String url = "http://203.0.113.10:8080/server/";
		HttpHander.getPromotionValue(url, code_id,count, new CallBack(){
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				ValueModel valueModel = null;
				List list = ShoppingModel.getShoppingbyCodeId(code_id);
				if(str!=null){
					try {
						valueModel = ValueModel.gjsonToObject(str);
					} catch (JSONException e) {
						e.printStackTrace();
						valueModel = null;
					}
				}
				if(list!=null){
					//遍历结果
					for (int i = 0; i < list.size(); i++) {
						ShoppingModel shoppingModel = (ShoppingModel) list.get(i);
						boolean needupdate = false;
						// Example: a row at 10.0 with mlow 8.5 becomes 8.5 and is saved, while a
						// row already at 8.5 is skipped. A null or unparsable reply uses the local
						// price instead.
						if(valueModel!=null&&shoppingModel.shop_value!=valueModel.mlow){
							 shoppingModel.shop_value = valueModel.mlow;
							 needupdate = true;
						}else if(valueModel==null){
							double val = GlobalSql.getProvalue(code_id);
							if(shoppingModel.shop_value!=val){
								shoppingModel.shop_value=val;
								needupdate = true;
							}
						}
						if(needupdate){
							try {
								SqlHelper.updateDb(shoppingModel);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, re-reading the cart so the adapter sees the
				// rewritten values.
				pro_datas= SqlHelper.readFromDb(ShoppingModel.class);
				getActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						adapter.update(pro_datas);
						try {
							// Waits 500 ms on the UI thread after handing the adapter the new
							// list, then recomputes the total.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						updatevalue();
					}
					
				});
			}
		});
	
	}
	
	/**
	 * Created with the fragment on the main thread, so messages are handled there; only what == 1
	 * does anything.
	 */
	private Handler mHandler = new Handler(){
      
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1:
            	updatevalue();
            	break;
            default:
            	break;
            }
        };
    };

	private void updatevalue() {
		String value = adapter.getTotalValue();
		txt_total_money.setText(value);
		// Only the exact string "0" disables ordering; any other total text enables it.
		if (value.equals("0")) {
			btn_order.setBackgroundResource(R.drawable.btn_common_empty);
			canOrder = false;
		} else {
			btn_order.setBackgroundResource(R.drawable.btn_common);
			canOrder = true;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_detele:
			// Leaves delete mode afterwards and shows the empty state if nothing remains,
			// otherwise restores pay mode.
			adapter.detele();
			isDetele = false;
			if (adapter.getCount() < 1) {
				setEmpty(true);
			} else {
				txt_edit.setText(R.string.btn_edit);
				btn_detele.setVisibility(View.GONE);
				layout_pay.setVisibility(View.VISIBLE);
				
			}
			adapter.setNeedValue(true);
			adapter.notifyDataSetChanged();
			// pro_datas is re-read here but not handed to the adapter.
			pro_datas= SqlHelper.readFromDb(ShoppingModel.class);
			break;
		case R.id.btn_order:
			// Ignores the tap when the last computed total was "0".
			if(!canOrder)
				return;
			Intent ent = new Intent(getActivity(),OrderActivity.class);
			// The total is passed on as the adapter's string, not a number.
			ent.putExtra("money", adapter.getTotalValue());
			startActivity(ent);
			break;
		case R.id.lable_more:
			// Toggles between delete and pay mode. Leaving delete mode flags the total for
			// recomputation without redrawing.
			if (isDetele) {
				isDetele = false;
				txt_edit.setText(R.string.btn_edit);
				btn_detele.setVisibility(View.GONE);
				layout_pay.setVisibility(View.VISIBLE);
				adapter.setNeedValue(true);
				
				

			} else {
				isDetele = true;
				txt_edit.setText(R.string.btn_finsh);
				layout_pay.setVisibility(View.GONE);
				btn_detele.setVisibility(View.VISIBLE);
				isNotAllChecked = false;
				// With the flag cleared, unchecking fires configCheckMap(false) and deselects
				// every item, but only if the box was checked.
				checkbox_all.setChecked(false);
			}
			break;

		default:
			break;
		}

	}

	
	/**
	 * Empty forces pay mode and hides the edit label, bottom bar and grid behind the empty text.
	 * Non-empty shows them without changing the current mode.
	 */
	private void setEmpty(boolean isEmpty){
		
			if(isEmpty){
				isDetele = false;
				txt_edit.setText(R.string.btn_edit);
				txt_edit.setVisibility(View.GONE);
				btn_detele.setVisibility(View.GONE);
				layout_pay.setVisibility(View.VISIBLE);
				layout_bottom.setVisibility(View.GONE);
				grid_item.setVisibility(View.GONE);
				shop_empty.setVisibility(View.VISIBLE);
			}else{
				txt_edit.setVisibility(View.VISIBLE);
				layout_bottom.setVisibility(View.VISIBLE);
				shop_empty.setVisibility(View.GONE);
				grid_item.setVisibility(View.VISIBLE);
			}
		
	}
	private void updatelist()
	{
		List datas = null;
		try {
			datas = SqlHelper.readFromDb(ShoppingModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With rows, the list is replaced. Without rows, the old list is cleared in place and
		// handed to the adapter, even if it is null.
		if(datas!=null&&!datas.isEmpty()){
			
			if (pro_datas != null)
				pro_datas.clear();
			pro_datas = datas;
			adapter.update(pro_datas);
			setEmpty(false);
		}else{
			
			if (pro_datas != null)
				pro_datas.clear();
			adapter.update(pro_datas);
			setEmpty(true);
		}
	}

	

	
	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		// The flag is cleared after one reload, so later resumes skip it until it is set again.
		if(Variable.NeedRefrushTab3)
		{
			updatelist();
			Variable.NeedRefrushTab3 = false;
		}
		
		// With items, returns to pay mode and checks select-all. If the box was unchecked, the
		// listener then selects every item.
		if(adapter!=null&&adapter.getCount()>0){
			isDetele = false;
			txt_edit.setText(R.string.btn_edit);
			btn_detele.setVisibility(View.GONE);
			layout_pay.setVisibility(View.VISIBLE);
			isNotAllChecked = false;
			checkbox_all.setChecked(true);
		}
		adapter.setNeedValue(true);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
	}
	
	/**
	 * Lists four actions, but the receiver acts only on "need.refrush".
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {  
        final IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("net.Connected");  
        intentFilter.addAction("net.unConnected");  
        intentFilter.addAction("need.refrush");  
        intentFilter.addAction("need.tab3");  
        return intentFilter;  
	} 
	private BroadcastReceiver Tab3broadRe =new   BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	final String action = intent.getAction();  
        		 if("net.Connected".equals(action)){  
                 }  else if("net.unConnected".equals(action)){  
                 }else if("need.refrush".equals(action)){
                	 // Forces the adapter to recompute values and redraw.
                	 adapter.setNeedValue(true);
                	 adapter.notifyDataSetChanged();
                 }else if("need.tab3".equals(action)){
                	 
                 }
        }  
    };  
    @Override
	public void onDestroy() {
	
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if(Tab3broadRe!=null)
			getActivity().unregisterReceiver(Tab3broadRe);
	}

}
