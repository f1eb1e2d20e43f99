/*
 * Shows the daily sign-in screen: a server-supplied banner (a web page or an image with text) and
 * a button that claims the day's coins. On create it fetches the banner, whose rows replace the
 * local cache that initShow reads, and fetches the wallet, whose update_time becomes the last
 * sign-in day via initSql before initView decides the button state. A click calls getCoin, which
 * shows the coin gain in a dialog and marks the wallet for refresh. Each request retries once
 * against a second server address on failure.
 */
package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.EverydayModel;
import cn.bravomex.ddch.controls.sql.model.WalletModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.view.dialog.CommonDialog;

import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 签到
 */
public class EverydayActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = EverydayActivity.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	private TextView every_title_left;
	private TextView every_title_right;

	private ImageView every_image;
	private TextView every_info;

	private TextView every_btn;

	private ImageView everyday_image;
	private TextView everyday_info;

	private RelativeLayout everyday_title;

	private LinearLayout everyday_layout;
	private WebView everyday_web;

	/**
	 * Set when a claim request starts so repeated clicks send at most one request; reset only when
	 * the request cannot complete.
	 */
	private boolean isGetCoin = false;
	private String newtime;
	/**
	 * Cleared by a delayed task in initView; a click claims coins only once this is false.
	 */
	private boolean isAble=true;
	/**
	 * Milliseconds before the sign button is switched to its active state.
	 */
	private long delaytime = 1000L;
	
	private CommonDialog dialog;
	
	/**
	 * Latest wallet from the server; stays null until a wallet response parses to at least one
	 * row.
	 */
	private WalletModel wModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday);
		PushAgent.getInstance(this).onAppStart();

		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);

		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_account_sign);

		everyday_web = (WebView) findViewById(R.id.everyday_web);
		everyday_web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				String data = "<html><body><h1>" + getString(R.string.info_net_error1) + "</h1></body></html>";
				everyday_web.loadData(data, "text/html", "UTF-8");
			}
		});

		everyday_layout = (LinearLayout) findViewById(R.id.everyday_layout);
		everyday_image = (ImageView) findViewById(R.id.everyday_image);
		everyday_info = (TextView) findViewById(R.id.everyday_info);
		everyday_title = (RelativeLayout) findViewById(R.id.everyday_title);
		every_title_left = (TextView) findViewById(R.id.everyday_title_left);
		every_title_right = (TextView) findViewById(R.id.everyday_title_right);
		every_btn = (TextView) findViewById(R.id.everyday_btn);
		
		dialog=new CommonDialog(this, R.layout.dialog_coin);
		
		getEveryday("http://203.0.113.10:8080/server/");
		
		// onFinish runs initSql then initView so the button state uses the wallet just loaded, or
		// the stored sign_time if parsing failed.
		HttpHander.getWallet("http://203.0.113.10:8080/server/", new CallBack() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					List<WalletModel> catList = WalletModel.jsonToObject(t);
					if (catList != null && catList.size() > 0) {
						wModel=catList.get(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				initSql();
				initView();
			}
		});
		
		// With no account the screen is set up at once from the stored sign_time.
		if(Variable.clientInfo.account==null){
			initSql();
			initView();
		}
	}
	
	private void initSql(){
		// Without a parsed wallet the previous Variable.sign_time is kept.
		if(wModel!=null){
			Variable.sign_time = wModel.update_time;
		}
	}

	private void initView() {
		everyday_title.setVisibility(View.GONE);

		// True when the stored sign-in day is today or later; both strings are reduced to
		// yyyy-MM-dd so the time of day is ignored.
		boolean isToday=false;
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");

		if (GlobalFunction.isNotEmpty(Variable.sign_time)) {
			newtime = sdf.format(new Date());
			try {
				Date dt0 = sdf.parse(Variable.sign_time);
				Date dt1 = sdf.parse(newtime);
				// For example, a stored day equal to today's date gives dt0 == dt1, so before() is
				// false and the button reads as already signed.
				if (!dt0.before(dt1)) {
					isToday=true;
				}
			} catch (ParseException e) {
				// 异常
				e.printStackTrace();
			}

		} else {
			// With no stored day, today is stored but isToday stays false, so this pass still
			// offers signing in.
			Variable.sign_time=sdf.format(new Date());
		}
		
		if (isToday) {
			every_btn.setText(R.string.label_havesign);
		}else{
			// After delaytime the button text and background switch to the sign-in look and clicks
			// are accepted.
			new Handler().postDelayed(new Runnable(){
			    public void run() {
			    	isAble=false;
			    	every_btn.setText(R.string.label_tosign);
			    	every_btn.setBackgroundResource(R.drawable.btn_common);
			    }
			}, delaytime);
			every_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A click without an account only shows a message and sends nothing.
					if(Variable.clientInfo.account==null ){
						GlobalFunction.InfoText(EverydayActivity.this,getString(R.string.info_14));
					}else if (!isGetCoin && !isAble) {
						isGetCoin = true;
						getCoin("http://203.0.113.10:8080/server/");
					}
				}
			});
		}

	}

	private void refrushWallet(){
		Variable.NeedrefrushWallet = true;	
	}
	
	private void getCoin(final String address) {
		
		// Nothing happens when there is no account.
		if (Variable.clientInfo.account!=null){
			if(!SystemStates.getInstance().isNetworkConnected()){
				// Reset so the user can click again once connected.
				isGetCoin = false;
				GlobalFunction.InfoText(this,getString(R.string.info_net_unconnect));
			}else{
				HttpParams params = new HttpParams();
				params.put("account", Variable.clientInfo.account);
				KJFrameFunction.getKJHttp().get(address + "getCoinbyAccount", params,false, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (GlobalFunction.isNotEmpty(t)) {
							dialog.show();
							isGetCoin = true;
							TextView txt=(TextView)dialog.findViewById(R.id.dialog_coin);
							// Coins are captured before wModel is replaced so the gain can be
							// computed; with no earlier wallet the dialog text is left unchanged.
							final Integer oldcoin = wModel != null ? wModel.a_coin : null;
							// The dialog stays up for 1500 ms, then the button is greyed and shows
							// the signed text.
							new Handler().postDelayed(new Runnable(){
							    public void run() {
							    	every_btn.setBackgroundColor(0xFF9C9B9B);
									every_btn.setText(R.string.label_havesign);
									dialog.dismiss();
							    }
							}, 1500);
							
							try {
								List<WalletModel> catList = WalletModel.jsonToObject(t);
								if (catList != null && catList.size() > 0) {
									wModel=catList.get(0);
									initSql();
									int newcoin=wModel.a_coin;
									// For example, 10 coins before and 15 after shows 5.
									if (oldcoin != null) txt.setText(""+(newcoin-oldcoin));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Sets the shared flag so other screens reload the wallet.
							refrushWallet();
						}else{
							isGetCoin = true;
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The first address failing triggers one retry on the second; a failure
						// there re-enables clicking.
						if (address.equals("http://203.0.113.10:8080/server/")) {
							getCoin("http://203.0.113.10:8080/server2/");
						} else {
							isGetCoin = false;
						}
					}
				});
			}
		}
	}

	/**
	 * Reads the cached banner; with no cached row nothing is changed.
	 */
	private void initShow() {
		EverydayModel everyday = EverydayModel.getEveryday();
		if (everyday != null) {
			// Type 1 shows everyday_address in the WebView and hides the image layout; any other
			// type shows the image and text.
			if (everyday.everyday_type == 1) {
				everyday_layout.setVisibility(View.GONE);
				everyday_web.setVisibility(View.VISIBLE);
				everyday_web.getSettings().setJavaScriptEnabled(true);
				WebSettings webSettings = everyday_web.getSettings();
				webSettings.setAllowFileAccess(false); 
				webSettings.setBuiltInZoomControls(false);
				everyday_web.loadUrl(everyday.everyday_address);
			} else {
				everyday_layout.setVisibility(View.VISIBLE);
				everyday_web.setVisibility(View.GONE);

				KJFrameFunction.getKJBitmap().displayLoadAndErrorBitmap(
						everyday_image, everyday.everyday_image,
						R.drawable.icon_default, R.drawable.icon_default);

				if (GlobalFunction.isNotEmpty(everyday.everyday_text)) {
					everyday_info.setText(everyday.everyday_text);
				} else {
					// An empty banner text hides the text view instead of showing a blank line.
					everyday_info.setVisibility(View.GONE);
				}

			}

		}
	}

	private void init_everyday(String result) {
		try {
			List<EverydayModel> clist = EverydayModel.jsonToObject(result);
			// The cache is replaced only when at least one row parsed, so an empty or bad response
			// keeps the previous banner.
			if (clist != null && clist.size() > 0)
			{
				SqlHelper.clearDb(EverydayModel.class);
				SqlHelper.insertToDb(clist);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after a parse error, showing whatever the cache holds.
		initShow();
	}

	private void getEveryday(final String Address) {
		if(!SystemStates.getInstance().isNetworkConnected()){
			// Offline, the cached banner is shown without a request.
			initShow();
		}else{
			KJFrameFunction.getKJHttp().get(Address + "getEveryday", null, false,
					new HttpCallBack() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (GlobalFunction.isNotEmpty(t)) {
								init_everyday(t);
							}
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							super.onFailure(errorNo, strMsg);
							// After both addresses fail the cached banner is shown.
							if (Address.equals("http://203.0.113.10:8080/server/")) {
								getEveryday("http://203.0.113.10:8080/server2/");
							} else {
								initShow();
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

		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}

}
