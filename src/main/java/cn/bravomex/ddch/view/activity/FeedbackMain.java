/*
 * Shows a help or issue page in a WebView and offers a button to open the feedback form. getIssue
 * asks the server for the page address, appends the user's type, area, area id and province id as
 * query parameters, and loads the result; if no usable address comes back, or the network or page
 * load fails, the WebView is hidden. The back arrow and the hardware back key step back through
 * the WebView's history before leaving the screen.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.model.IssueModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;

import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

public class FeedbackMain extends BaseActivity implements OnClickListener {
	
	private static final String TAG = FeedbackMain.class.getSimpleName();
	private Button btn_feedback;
	private ImageView txt_back;
	private TextView lable_name;
	private TextView lable_edit;
	
	private WebView feedback_web;
	
	private mHander hander = new mHander();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_main);
		PushAgent.getInstance(this).onAppStart();
		
		btn_feedback=(Button)findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);

		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_issue);
		
		lable_edit = (TextView) findViewById(R.id.lable_more);
		
		feedback_web = (WebView) findViewById(R.id.feedback_web);
		WebSettings webSettings = feedback_web.getSettings();
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false); 
		// Returning false keeps links followed inside this WebView instead of handing them to
		// another app.
		feedback_web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed page load hides the WebView rather than showing an error page.
				feedback_web.setVisibility(View.GONE);
			}
	
		});
		
		getIssue("http://203.0.113.10:8080/server/");
	}
	
	private void getIssue(final String address) {
		// Offline, a message is shown and the WebView hidden; no request is made.
		if(!SystemStates.getInstance().isNetworkConnected()){
			GlobalFunction.InfoText(this,getString(R.string.info_net_unconnect));
			feedback_web.setVisibility(View.GONE);
		}else{
			KJFrameFunction.getKJHttp().get(address + "getIssue", 
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Stays true unless the first returned item holds an address to load, so
						// empty, unparsable or non-address responses hide the WebView.
						boolean noissue=true;
						if (GlobalFunction.isNotEmpty(t)) {
							try {
								List<IssueModel> ilist = IssueModel.jsonToObject(t);
								if (ilist != null && ilist.size() > 0)
								{
									IssueModel iModel=ilist.get(0);
									// Only an info string containing "http" is treated as a page
									// address.
									if(iModel!=null && iModel.info.contains("http"))
									{
										noissue=false;
										// Builds a query string such as
										// "?usertype=A&userarea=B&area_id=C&province_id=D" from
										// the current client info.
										String temp="?usertype="+Variable.clientInfo.authority;
										temp+="&userarea="+Variable.clientInfo.areaCode;
										temp+="&area_id="+Variable.clientInfo.areaId;
										temp+="&province_id="+Variable.clientInfo.provinceId;
										feedback_web.loadUrl(iModel.info+temp);
									}
								} 
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						if(noissue){
							feedback_web.setVisibility(View.GONE);
						}
			
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Only a failure on the first address retries, once, on the second.
						if (address.equals("http://203.0.113.10:8080/server/")) {
							getIssue("http://203.0.113.10:8080/server2/");
						}
					}
				});
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback:
			Intent ant = new Intent(this,FeedbackActivity.class);
			startActivity(ant);
			break;
		case R.id.txt_back:
			// Steps back in the WebView history first; the screen closes only when there is no
			// earlier page.
			if(feedback_web.canGoBack())  
			    feedback_web.goBack();
			else
				finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as consumed after navigating back in the WebView;
		// other keys go to the default handling.
		boolean ret = true;  
		if(keyCode == KeyEvent.KEYCODE_BACK && feedback_web.canGoBack())  
		{  
			feedback_web.goBack();
		}else{  
		    ret = super.onKeyDown(keyCode, event);
	      }  
	      return ret; 
	}
	
	private class mHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			default:
				break;
			}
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
