/*
 * Lists every coupon the server offers and lets the user claim one by tapping it. onCreate shows
 * the loading dialog and calls getAllCoupon. A successful body goes to initView, which parses it
 * into urls and binds it to a CouponAdapter. A tap sends the chosen coupon_id to getCoupon, which
 * calls insertCoupon with the account. Both requests try the backup server once when the primary
 * one fails, and they share one dialog that is dismissed on each final outcome.
 */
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
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import app.config.ResultMessages;
import app.dialog.LoadingDialog;
import cn.bravomex.ddch.view.widget.adapter.CouponAdapter;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import com.umeng.message.PushAgent;

import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class GetAllCouponActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = GetAllCouponActivity.class
			.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	
	private LoadingDialog dialog;
	private ListView listView;
	/**
	 * Set by the adapter's sendback callback; while true, every list tap is ignored, so no further
	 * claim request can start from this screen.
	 */
	private boolean isHaved = false;
	/**
	 * Filled only by a successful parse in initView and passed to the adapter as the same list, so
	 * a tapped position indexes the row the user sees.
	 */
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

		dialog = new LoadingDialog(this, R.layout.dialog_loading);
		dialog.show();
		// The loading dialog shown above stays up until this request (or its fallback) answers;
		// with no network it is dismissed straight away.
		getAllCoupon(AppConfig.SERVER_URL);
	}

	private void initView(String json){
		try {
			// If parsing throws, the method returns before any adapter is set, so the list stays
			// empty and no taps can reach getCoupon.
			urls=CouponModel.jsonToObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		CouponAdapter adapter = new CouponAdapter(this, urls, true);
		// The adapter reports a claim result through this listener; the flag it sets is the only
		// state shared between the adapter and the tap handler below.
		adapter.setSendbackLister(new SendbackLister(){
			@Override
            public void sendback(boolean isSuccessed) {
                super.sendback(isSuccessed);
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
					// The dialog may still be up from an earlier request, so it is shown only when
					// hidden.
					if(!dialog.isShowing()){
						dialog.show();
					}
					getCoupon(AppConfig.SERVER_URL, cModel.coupon_id);
				}
			}
		});
	}
	
	/**
	 * Only raises the global isWalletLoaded flag; nothing in this class reads it back.
	 */
	private void refrushWallet() {
		AppConfig.isWalletLoaded = true;
	}

	/**
	 * 获取全部优惠券
	 * 
	 * @param address
	 *            服务器地址
	 */
	private void getAllCoupon(final String address) {
		// When offline, no request is made and no backup is tried; the user gets a toast instead.
		if (!NetworkManager.getInstance().isConnected()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			AppUtils.showToast(this, getString(R.string.info_net_unconnect));
		} else {
			AppUtils.getHttpClient().get(address + "getAllCoupon",
					new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// The dialog is dismissed before the body is checked, so an empty or
							// invalid reply still clears the loading state but builds no list.
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							if (AppUtils.isValidText(t)) {
								initView(t);
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// Only a failure on the primary address leads to the backup, so at
							// most two requests are made; a backup failure just dismisses the
							// dialog without a message.
							if (address.equals(AppConfig.SERVER_URL)) {
								getAllCoupon(AppConfig.SERVER_BACKUP_URL);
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
		// A coupon_id of -1 or a missing account ends the claim with the info_14 toast and sends
		// no request.
		if (coupon_id == -1||AppConfig.account==null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			AppUtils.showToast(this, getString(R.string.info_14));
			return;
		}
		if (!NetworkManager.getInstance().isConnected()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			AppUtils.showToast(this, getString(R.string.info_net_unconnect));
		} else {
			HttpParams params = new HttpParams();
			params.put("account", AppConfig.account);
			params.put("coupon_id", coupon_id);
			AppUtils.getHttpClient().get(address + "insertCoupon", params,
					false, new HttpCallBack() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							
							if (AppUtils.isValidText(t)) {
								// The whole body is parsed as a decimal status code, for example
								// "50", and its message text comes from ResultMessages.
								int status = Integer.valueOf(t);
								switch (status) {
								// Status 50 marks the wallet flag, starts a fresh coupon fetch,
								// shows the message and closes the screen; the message is then
								// shown again after the switch, as it is for every status.
								case 50:
									refrushWallet();
									HttpHander.getCoupon(AppConfig.SERVER_URL, null);
									AppUtils.showToast(GetAllCouponActivity.this, ResultMessages.getResultMessage(status));
									finish();
									break;
								default:
									break;
								}
								AppUtils.showToast(GetAllCouponActivity.this, ResultMessages.getResultMessage(status));
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// The same one-step fallback as in getAllCoupon, keeping coupon_id for
							// the retry.
							if (address.equals(AppConfig.SERVER_URL)) {
								getCoupon(AppConfig.SERVER_BACKUP_URL, coupon_id);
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
		// Page tracking is paired: resume reports under TAG here and onPause reports the end.
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
	}
}
