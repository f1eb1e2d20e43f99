/*
 * Shows the user's order history. Orders stored in the local database are read first and bound
 * through an OrderAdapter to the grid, so the grid has content before any network reply. A
 * getOrder request then goes to the server with a sync callback, but only when an account is set
 * and the network is up. updateOrderStatus turns a "yyyy-MM-dd HH:mm:ss" time into epoch
 * milliseconds and sends a status of "0" for the account. Its callback receives the base address
 * and the original time string.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.OrderModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.OrderAdapter;

import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class OrderHistory extends BaseActivity implements OnClickListener{
	private static final String TAG = OrderHistory.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	private TextView lable_edit;
	OrderAdapter orderAdapter;
	private GridView grid_item;
	/**
	 * Stays null if the database read throws, and the null is handed to the adapter as is.
	 */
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
		
		// Any exception from the local read is only printed, so the screen still opens and the
		// server request still runs.
		try {
			lists=SqlHelper.readFromDb(OrderModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		orderAdapter=new OrderAdapter(this, lists);
		orderAdapter.setDeleteListener(new OrderHistoryFeedbackListener(this));
		grid_item.setAdapter(orderAdapter);
		// Returns without a request when offline or not logged in, so the grid then shows only the
		// local rows.
		getOrder(AppConfig.SERVER_URL);
	}
	/**
	 * 修改订单状态
	 * @param Address
	 * @param time
	 */
	void updateOrderStatus(String Address, String time) {
		// Both checks must pass before the account is used below, because it is dereferenced for
		// toLowerCase.
		if (!NetworkManager.getInstance().isConnected()
				|| AppConfig.account == null) {
			return;
		}
		HttpParams params = new HttpParams();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d2 = null;
	    boolean flag=true;
		try {
			// Parsed in the device's default time zone, so "2015-08-11 10:00:00" gives that local
			// moment in milliseconds. A null time throws here, and that exception is not caught.
			d2 = format.parse(time.trim());
		} catch (ParseException e) {
			e.printStackTrace();
			flag=false;
		}
		// An unparseable time is still sent, with the value "0" instead of the epoch millis.
		if (!flag) {
			params.put("time","0");
		}else {
			params.put("time",String.valueOf(d2.getTime()));
		}
		
		// The name is lowercased here, while getOrder sends the account unchanged.
		params.put("name", AppConfig.account.toLowerCase());
		params.put("status", "0");
		AppUtils.getHttpClient().get(Address + "updateOrderStatus", params, false,
				new OrderHistoryRetryCallback(this, Address, time));
	}
	/**
	 * 获得订单
	 * @param Address
	 */
	private void getOrder(String Address) {
		if (AppConfig.account==null
				||!NetworkManager.getInstance().isConnected()) {
			return;
		}
		HttpParams params=new HttpParams();
		params.put("name", AppConfig.account);
		AppUtils.getHttpClient().get(Address + "getOrder", params, false, new OrderHistorySyncCallback(this));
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
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
		// The activity closes itself on resume whenever the shared isMainShown flag is set.
		if (AppConfig.isMainShown)
			finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}
}
