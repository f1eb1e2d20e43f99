package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.OrderModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.view.widget.adapter.OrderAdapter;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class OrderHistory extends BaseActivity implements OnClickListener{
	private static final String TAG = OrderHistory.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	private TextView lable_edit;
	private OrderAdapter adapter;
	private GridView grid_item;
	private List lists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
		PushAgent.getInstance(this).onAppStart();
		
		txt_back=(ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name=(TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.all_order);
		
		lable_edit=(TextView) findViewById(R.id.lable_more);
		
		grid_item=(GridView) findViewById(R.id.grid_history);
		
		try {
			lists=SqlHelper.readFromDb(OrderModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter=new OrderAdapter(this, lists);
		adapter.setSendlistener(new SendbackLister() {
			
			@Override
			public void sendback(boolean isSuccessed) {
				
			}
			
			@Override
			public void onItemClick(View v, int position) {
				if (position==-1) {
					//跳转详情
					int code_id=(Integer) v.getTag();
					
					Intent intent=new Intent(OrderHistory.this,ProductDetails.class);
					intent.putExtra("code_id", code_id);
					startActivity(intent);
				}
			}
			
			@Override
			public void remove(String time) {
				if (GlobalFunction.isNotEmpty(time)) {
					updateOrderStatus("http://203.0.113.10:8080/server/",time,"0");
				}
				
			}
			
			@Override
			public void cancelOrder(String time) {
				if (GlobalFunction.isNotEmpty(time)) {
					updateOrderStatus("http://203.0.113.10:8080/server/" ,time,"4");
				}
			}
		});
		grid_item.setAdapter(adapter);
		getOrder("http://203.0.113.10:8080/server/" );
	}
	/**
	 * 修改订单状态
	 * @param Address
	 * @param time
	 */
	private void updateOrderStatus(final String Address,final String time,final String status) {
		if (!SystemStates.getInstance().isNetworkConnected()
				|| Variable.clientInfo.account == null) {
			return;
		}
		HttpParams params = new HttpParams();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d2 = null;
	    boolean flag=true;
		try {
			d2 = format.parse(time.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			flag=false;
		}
		if (!flag) {
			params.put("time","0");
		}else {
			params.put("time",String.valueOf(d2.getTime()));
		}
		
		params.put("name", Variable.clientInfo.account.toLowerCase());
		params.put("status", status);
		KJFrameFunction.getKJHttp().get(Address + "updateOrderStatus", params, false,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						getOrder("http://203.0.113.10:8080/server/" );
					}
					
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (Address.equals("http://203.0.113.10:8080/server/")) {
							updateOrderStatus("http://203.0.113.10:8080/server2/",time,status);
						}
					}

				});
	}
	/**
	 * 获得订单
	 * @param Address
	 */
	private void getOrder(String Address) {
		if (Variable.clientInfo.account==null
				||!SystemStates.getInstance().isNetworkConnected()) {
			return;
		}
		HttpParams params=new HttpParams();
		params.put("name", Variable.clientInfo.account);
		KJFrameFunction.getKJHttp().get(Address + "getOrder", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (GlobalFunction.isNotEmpty(t)) {
					try {
						List<OrderModel> olist=OrderModel.jsonToObject(t);
						if (olist!=null&&olist.size()>0) {
							adapter.update(olist);
							SqlHelper.clearDb(OrderModel.class);
							SqlHelper.insertToDb(olist);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
		if (Variable.NeedClose)
			finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}
}
