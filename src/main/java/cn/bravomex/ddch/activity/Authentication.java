/*
 * Takes an authentication number and sends it to the server as a GET request to "UpdateAuth",
 * together with the account name. SubmitAuthListener parses the JSON reply. Status 200 sets
 * AppConfig.lastPosition to 1, stores it as the "auth" setting, shows a success toast and closes
 * the screen. Any other status, a parse error or a network failure shows a failure toast. Every
 * toast goes through handler as message 0, with its text in msg.obj.
 */
package cn.bravomex.ddch.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.AppUtils;
import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class Authentication extends BaseActivity implements View.OnClickListener {
	private static final String tag = Authentication.class.getSimpleName();
	private ImageView backButton;
    private TextView labelView;
    private EditText authEdit;
    private TextView confirmButton;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppUtils.showToast(Authentication.this, (String)msg.obj);
			    break;
			}
		}
		
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();			
			break;
		case R.id.auth_confirm:
			// Trimming makes an entry of only spaces count as empty, so it is rejected with the
			// empty-input toast.
			String value = authEdit.getText().toString().trim();
			if (value == null || value.equals("")) {
				AppUtils.showToast(Authentication.this, getString(R.string.info_auth_empty));
			} else {
 			    submitAuth(AppConfig.SERVER_URL, value);
			}
			break;	
        default:
            break;
		}

	}
	
	/**
	 * Sends the name parameter from AppConfig.account and the number parameter from auth; the
	 * endpoint is the base URL followed by "UpdateAuth".
	 */
	final void submitAuth(String url, String auth) {

		        HttpParams params = new HttpParams();
		        params.put("name", AppConfig.account);
		        params.put("number", auth);
				
		        AppUtils.getHttpClient().get(url + "UpdateAuth",params, false, new SubmitAuthListener(url, auth));
		
		        

	  }

	/**
	 * Keeps the URL and number of the request it answers.
	 */
	private class SubmitAuthListener extends HttpCallBack {
		String url;
		String auth;

		
		SubmitAuthListener(String url, String auth) {
			super();
			this.url = url;
			this.auth = auth;
		}

		@Override
    	public void onStart() {
    		
    	}

    	@Override
    	public void onSuccess(String t) {
    		try {
    		    // A reply without a "{" is passed over with no toast, so the user sees neither
    		    // success nor failure.
    		    if (t != null && t.contains("{")) {
    		    	JSONObject obj = new JSONObject(t);
    		    	// A reply with no status field defaults to 0 and is treated as a failure.
    		    	int status = obj.optInt("status", 0);
    		    	if (status == 200) {
    		    		// AccountSet.updateViews reads lastPosition 1 as the authenticated layout.
    		    		// It is stored so it survives a restart.
    		    		AppConfig.lastPosition = 1;
    		        	try {
    						ContextWrap.updateSetting("auth", AppConfig.lastPosition);
    					} catch (Exception e) {
    	                    e.printStackTrace();
    	                }
    		        	Message msg = handler.obtainMessage(0, Authentication.this.getString(R.string.info_auth_success));
        				handler.sendMessage(msg);
    		        	finish();
    		        	
    		    	} else {
    		    		Message msg = handler.obtainMessage(0, Authentication.this.getString(R.string.info_auth_failed));
        				handler.sendMessage(msg);
    		    	}
    		    }
    		} catch (Exception e) {
    			// Both JSON parse errors and errors while handling the reply end up here with the
    			// failure toast.
    			Message msg = handler.obtainMessage(0, Authentication.this.getString(R.string.info_auth_failed));
				handler.sendMessage(msg);
    		}
    			
    	}
    	@Override
    	public void onFailure(int errorNo, String strMsg) {
    		Message msg = handler.obtainMessage(0, Authentication.this.getString(R.string.info_auth_failed));
			handler.sendMessage(msg);
        }
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		PushAgent.getInstance(this).onAppStart();
		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		labelView = (TextView)findViewById(R.id.lable_name);
		labelView.setText(R.string.auth);
		confirmButton = (TextView) findViewById(R.id.auth_confirm);
		confirmButton.setOnClickListener(this);
		authEdit = (EditText) findViewById(R.id.auth_edt);
	}


	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logError(tag);
		ReportUtil.pageResume(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logMessage(tag);
        ReportUtil.pagePause(this);
	}

}
