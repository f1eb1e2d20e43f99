/*
 * Android login screen: it reads an account and password, checks that neither is empty, and posts
 * them to the login server with a callback object that handles the reply. The login button runs
 * performLogin, which first checks connectivity and shows a loading dialog. attemptLogin and
 * requestLogin are other request paths, to different endpoints with different payloads. Other
 * clicks open PhoneVerify for register or reset, close the screen, or toggle password masking.
 * onResume closes the screen once a global account is set or the main screen has been shown.
 */
package cn.bravomex.ddch;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

import app.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 用户登录
 */

public class LoginActivity extends BaseActivity implements
		View.OnClickListener
{
	private EditText accountInput;
	private EditText passwordInput;
	private TextView registerView;
	private Button loginButton;
	private View showPasswordView;
	private ImageView backButton;
	private TextView forgotButton;
	/**
	 * Set by each view_show click and read by the next one to pick the other transformation, so it
	 * must stay in step with what passwordInput shows.
	 */
	private boolean passwordVisible = false;
	/**
	 * Built in onCreate and shown by performLogin, so it must exist before any login click; its
	 * layout must contain a TextView with id txt_label.
	 */
	LoadingDialog loadingDialog;
	private static final String TAG = LoginActivity.class
			.getSimpleName();

	/**
	 * The caller builds the params; the account string goes only to AccountSaveCallBack, not into
	 * the request.
	 */
	final void requestLogin(String account, HttpParams params)
	{
		String url = AppConfig.LOGIN_HOST_URL + "server2/login";
		AppUtils.getHttpClient().post(url, params, false,
				new AccountSaveCallBack(this, account));
	}

	/**
	 * Unlike performLogin, sends both values as one JSON string in a single "json" field to
	 * server/userlogin, and shows no loading dialog.
	 */
	void attemptLogin()
	{
		String accountStr = accountInput.getText().toString();
		if (accountStr == null || accountStr.equals("")) {
			AppUtils.showToast(this, getString(R.string.info_1));
			return;
		}
		String passwordStr = passwordInput.getText().toString();
		if (passwordStr == null || passwordStr.equals("")) {
			AppUtils.showToast(this, getString(R.string.info_5));
			return;
		}
		HttpParams params = new HttpParams();
		JSONObject data = new JSONObject();
		try {
			data.put("account", accountStr);
			data.put("password", passwordStr);
		} catch (JSONException e) {
			e.printStackTrace();
			// If the JSON cannot be built, nothing is sent and no message is shown.
			return;
		}
		params.put("json", data.toString());
		String url = AppConfig.LOGIN_HOST_URL + "server/userlogin";
		AppUtils.getHttpClient().post(url, params,
				new LoginHttpCallBack(this));
	}

	/**
	 * Sends name and password as two separate form fields; the callback also gets the name and the
	 * same params object.
	 */
	void performLogin()
	{
		HttpParams params = new HttpParams();
		String namestr = accountInput.getText().toString();
		if (namestr == null || namestr.equals("")) {
			AppUtils.showToast(this, getString(R.string.info_1));
			return;
		}
		String passwordstr = passwordInput.getText().toString();
		if (passwordstr == null || passwordstr.equals("")) {
			AppUtils.showToast(this, getString(R.string.info_5));
			return;
		}
		params.put("name", namestr);
		params.put("password", passwordstr);
		// The dialog is shown before the request starts.
		loadingDialog.show();
		TextView view = (TextView) loadingDialog
				.findViewById(R.id.txt_label);
		view.setText(R.string.info_logining);
		String url = AppConfig.LOGIN_HOST_URL + "server/login";
		AppUtils.getHttpClient().post(url, params, false,
				new LoginSubmitCallBack(this, namestr, params));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_forgot:
			Intent forgotIntent = new Intent(LoginActivity.this,
					PhoneVerify.class);
			// PhoneVerify gets type 2 for a password reset and type 1 for registration.
			forgotIntent.putExtra("type", 2);
			startActivity(forgotIntent);
			break;
		case R.id.btn_register:
			Intent registerIntent = new Intent(LoginActivity.this,
					PhoneVerify.class);
			registerIntent.putExtra("type", 1);
			startActivity(registerIntent);
			break;
		case R.id.back_login:
			finish();
			break;
		case R.id.view_show:
			ReportUtil.onEventLabel(this, "Show",
					"Password show");
			if (!passwordVisible) {
				passwordVisible = true;
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordVisible = false;
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.btn_login_1:
			// With no network, a toast is shown and neither the event report nor the request
			// happens.
			if (!NetworkManager.getInstance()
					.isConnected()) {
				AppUtils.showToast(this, getString(R.string.info_net_unconnect));
				return;
			}
			ReportUtil.onEventLabel(this, "onClick",
					getString(R.string.btn_login));
			performLogin();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		PushAgent.getInstance(this).onAppStart();
		loginButton = (Button) findViewById(R.id.btn_login_1);
		registerView = (TextView) findViewById(R.id.btn_register);
		accountInput = (EditText) findViewById(R.id.txt_name);
		passwordInput = (EditText) findViewById(R.id.txt_password);
		showPasswordView = findViewById(R.id.view_show);
		showPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back_login);
		backButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this,
				R.layout.dialog_loading);
		forgotButton = (TextView) findViewById(R.id.btn_forgot);
		forgotButton.setOnClickListener(this);
		// Prefills the saved user name and puts the cursor at its end, e.g. for "alice" the
		// selection is at 5.
		String name = ContextWrap.getSettings().user_name;
		if (name != null) {
			accountInput.setText(name);
			accountInput.setSelection(name.length());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
		// Runs on every return to this screen, so after a login elsewhere sets AppConfig.account
		// the login screen closes itself.
		if (AppConfig.account != null || AppConfig.isMainShown) {
			finish();
		}
	}
}
