/*
 * Shows one recommended item or coupon page and a button that claims the coupon for the signed-in
 * account. onCreate runs init, then initView, then initShow. init reads the couponId and url
 * extras, initView arms the button after a short delay, and initShow picks either a WebView for
 * the link or the native layout. A click calls getCoupon, which posts account and coupon_id to
 * insertCoupon and tries a second server path once if the first fails. isGetCoin blocks
 * overlapping requests and is reset on every outcome, including each early return.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Info;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.view.dialog.CommonDialog;

import com.umeng.message.PushAgent;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class GetCouponActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = GetCouponActivity.class
			.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	
	/**
	 * True while a claim request is in flight; clicks are dropped until a success, an early return
	 * or the last failure clears it.
	 */
	private boolean isGetCoin = false;
	private CommonDialog dialog;
	
	private String update_time = Variable.sign_time;
	/**
	 * -1 means no coupon was passed in; getCoupon then returns at once without a request or a
	 * message.
	 */
	private int coupon_id = -1;
	
	private ImageView everyday_image;
	private TextView everyday_info;
	private WebView everyday_web;
	private LinearLayout everyday_layout;
	private RelativeLayout everyday_title;
	private TextView every_title_left;
	private TextView every_title_right;
	private TextView every_btn;
	private ImageView every_image;
	private TextView every_info;
	private String url = null;
	/**
	 * Despite the name, true blocks clicks; initView's delayed task sets it false after delaytime
	 * milliseconds.
	 */
	private boolean isAble = true;
	/**
	 * Delay in milliseconds before the claim button becomes usable; 1000 gives one second.
	 */
	private long delaytime = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday);
		PushAgent.getInstance(this).onAppStart();
		
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_get_coupon);
		
		everyday_web = (WebView)findViewById(R.id.everyday_web);
		everyday_layout = (LinearLayout)findViewById(R.id.everyday_layout);
		everyday_image = (ImageView)findViewById(R.id.everyday_image);
		everyday_info = (TextView)findViewById(R.id.everyday_info);
		everyday_title = (RelativeLayout)findViewById(R.id.everyday_title);
		every_title_left = (TextView)findViewById(R.id.everyday_title_left);
		every_title_right = (TextView)findViewById(R.id.everyday_title_right);
		every_btn = (TextView)findViewById(R.id.everyday_btn);
		every_btn.setText(R.string.label_get_coupon_btn);
		// Grey marks the button as not yet usable; initView swaps it for the btn_common drawable
		// once the delay ends.
		every_btn.setBackgroundColor(0xFF9C9B9B);

		dialog = new CommonDialog(this, R.layout.dialog_loading);
		init();
		initView();
		initShow();
	}
	
	private String newtime;
	/**
	 * 初始化优惠券的编号和链接
	 */
	private void init(){
		// A missing extra yields -1, leaving coupon_id unchanged.
		int couponId = getIntent().getIntExtra("couponId", -1);
		url = getIntent().getStringExtra("url");
		if(couponId!=-1){
			coupon_id = couponId;
			// The need.tab2 broadcast is sent only when a real coupon id arrived.
			Intent newintent = new Intent("need.tab2");
			sendBroadcast(newintent);
		}
	}

	private void initView() {
		 everyday_title.setVisibility(View.GONE);
		// The Handler is built on the main thread in onCreate, so the task that enables the button
		// runs there one delay later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isAble = false;
				every_btn.setBackgroundResource(R.drawable.btn_common);
			}
		}, delaytime);
		
		every_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The account check runs before the in-flight guards, so a signed-out user gets
				// the info_14 message even during the startup delay.
				if (Variable.clientInfo.account == null) {
					GlobalFunction.InfoText(GetCouponActivity.this, getString(R.string.info_14));
					return;
				}
				if(isGetCoin||isAble){
					return;
				}
				isGetCoin = true;
				dialog.show();
				// Each click always starts from the primary address; the fallback is chosen only
				// inside onFailure.
				getCoupon("http://203.0.113.10:8080/server/");
			}
			
		});
	}
	
	private void refrushWallet() {
		Variable.NeedrefrushWallet = true;
	}

	/**
	 * 获取优惠券
	 * 
	 * @param address
	 *            服务器地址
	 */
	private void getCoupon(final String address) {
		// This resets isGetCoin and dismisses the dialog, so a -1 coupon_id leaves the button
		// usable.
		if (coupon_id == -1||Variable.clientInfo.account==null) {
			isGetCoin = false;
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			return;
		}
		// Offline, the flag is cleared and the dialog closed so the user can try again.
		if (!SystemStates.getInstance().isNetworkConnected()) {
			isGetCoin = false;
			if(dialog.isShowing()){
				dialog.dismiss();
			}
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
								// A non-numeric body resets isGetCoin and is otherwise ignored.
								int status;
								try {
									status = Integer.valueOf(t);
								} catch (NumberFormatException e) {
									isGetCoin = false;
									return;
								}
								switch (status) {
								// Status 50 marks the wallet for refresh and starts a new coupon
								// fetch before the status message is shown.
								case 50:
									refrushWallet();
									HttpHander.getCoupon("http://203.0.113.10:8080/server/", null);
									break;
								default:
									break;
								}
								GlobalFunction.InfoText(GetCouponActivity.this, Info.getInfo(status));
							}
							// Reached for both empty and numeric replies, so the button works
							// again after any success.
							isGetCoin = false;
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// Only the first address falls back to the second, so at most two
							// attempts are made per click.
							if (address.equals("http://203.0.113.10:8080/server/")) {
								getCoupon("http://203.0.113.10:8080/server2/");
							}else{
								isGetCoin = false;
								if(dialog.isShowing()){
									dialog.dismiss();
								}
							}
						}
					});
		}
	}

	/**
	 * 根据每日推荐的链接，是为网页还是为推荐商品
	 */
	private void initShow() {
		if (url != null&&url.contains("http")) {
			everyday_layout.setVisibility(View.GONE);
			everyday_web.setVisibility(View.VISIBLE);
			everyday_web.getSettings().setJavaScriptEnabled(true);
			everyday_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSettings = everyday_web.getSettings();
			// JavaScript is on for the loaded page, but file access and zoom controls are off.
			webSettings.setAllowFileAccess(false);
			webSettings.setBuiltInZoomControls(false);
			everyday_web.loadUrl(url);
		} else {
			everyday_layout.setVisibility(View.VISIBLE);
			everyday_web.setVisibility(View.GONE);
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
