package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.model.CouponModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Info;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.view.dialog.CommonDialog;
import cn.bravomex.ddch.view.widget.adapter.CouponAdapter;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import com.umeng.message.PushAgent;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Lists every coupon the server offers and claims the tapped one for the current account; a status
 * of 50 from the claim flags the wallet for refresh and closes the screen.
 */
public class GetAllCouponActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = GetAllCouponActivity.class
			.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	
	private CommonDialog dialog;
	private ListView listView;
	private boolean isHaved = false;
	private List<CouponModel> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		PushAgent.getInstance(this).onAppStart();
		
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_get_coupon);
		listView = (ListView)findViewById(R.id.coupon_list);

		dialog = new CommonDialog(this, R.layout.dialog_loading);
		dialog.show();
		// The loading dialog shown above stays up until this request (or its fallback) answers;
		// with no network it is never dismissed here.
		getAllCoupon("http://203.0.113.10:8080/server/");
	}

	private void initView(String json){
		try {
			// A parse failure leaves the list without an adapter, so the screen stays empty and
			// nothing can be tapped.
			urls=CouponModel.jsonToObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		CouponAdapter adapter = new CouponAdapter(this, urls, true);
		adapter.setSendbackLister(new SendbackLister(){
			@Override
            public void sendback(boolean isSuccessed) {
                super.sendback(isSuccessed);
                // Once the adapter reports success, every later tap on a row is ignored.
                isHaved = isSuccessed;
            }
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isHaved){
                    return;
                }
				CouponModel cModel = urls.get(position);
				if(cModel!=null){
					// The dialog may already be up from a previous tap; showing it again is
					// skipped.
					if(!dialog.isShowing()){
						dialog.show();
					}
					getCoupon("http://203.0.113.10:8080/server/", cModel.coupon_id);
				}
			}
		});
	}
	
	private void refrushWallet() {
		Variable.NeedrefrushWallet = true;
	}

	/**
	 * 获取全部优惠券
	 * 
	 * @param address
	 *            服务器地址
	 */
	private void getAllCoupon(final String address) {
		if (!SystemStates.getInstance().isNetworkConnected()) {
			GlobalFunction.InfoText(this, getString(R.string.info_net_unconnect));
		} else {
			KJFrameFunction.getKJHttp().get(address + "getAllCoupon",
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							if (GlobalFunction.isNotEmpty(t)) {
								initView(t);
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// Only the first address falls back to the second; a failure there
							// dismisses the dialog and stops, so there is at most one retry.
							if (address.equals("http://203.0.113.10:8080/server/")) {
								getAllCoupon("http://203.0.113.10:8080/server2/");
							} else {
								if (dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}
					});
		}
	}

	/**
	 * 获取优惠券
	 * 
	 * @param coupon_id
	 *            优惠券编号
	 */
	private void getCoupon(final String address, final int coupon_id) {
		// A missing account or a -1 id ends here with a message, before any request is made.
		if (coupon_id == -1||Variable.clientInfo.account==null) {
			GlobalFunction.InfoText(this, getString(R.string.info_14));
			return;
		}
		if (!SystemStates.getInstance().isNetworkConnected()) {
			GlobalFunction.InfoText(this, getString(R.string.info_net_unconnect));
		} else {
			HttpParams params = new HttpParams();
			params.put("account", Variable.clientInfo.account);
			params.put("coupon_id", coupon_id);
			KJFrameFunction.getKJHttp().get(address + "insertCoupon", params,
					false, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							
							if (GlobalFunction.isNotEmpty(t)) {
								// The body must be a plain integer status; any other non-empty
								// text makes Integer.valueOf throw.
								int status = Integer.valueOf(t);
								switch (status) {
								// On 50 the info text is shown twice, once here and once after the
								// switch, and the screen is finished.
								case 50:
									refrushWallet();
									HttpHander.getCoupon("http://203.0.113.10:8080/server/", null);
									GlobalFunction.InfoText(GetAllCouponActivity.this, Info.getInfo(status));
									finish();
									break;
								default:
									break;
								}
								GlobalFunction.InfoText(GetAllCouponActivity.this, Info.getInfo(status));
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// Same single fallback as the list request: first address, then the
							// second, then give up.
							if (address.equals("http://203.0.113.10:8080/server/")) {
								getCoupon("http://203.0.113.10:8080/server2/", coupon_id);
							}else{
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}
}
