/*
 * Lets the user submit an authentication number and shows the server's verdict. A click on the
 * confirm button trims the input and rejects empty text with a prompt. Otherwise it sends the
 * input, with the stored account name, to the primary server's UpdateAuth endpoint, and a request
 * failure there is retried once against the backup server. The numeric reply is shown as a
 * message, and code 40 goes through the handler, which records that settings need updating and
 * closes the screen.
 */
package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Info;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.ContextWrap;

import com.umeng.message.PushAgent;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 认证
 */
public class Authentication extends BaseActivity implements OnClickListener {

	/**
	 * Page name reported to the analytics calls in onResume and onPause.
	 */
	private static final String TAG = Authentication.class.getSimpleName();

	private TextView lable_name;
	private ImageView txt_back;
	private EditText auth_edt;
	private TextView auth_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_authentication);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();

		txt_back = (ImageView) this.findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) this.findViewById(R.id.lable_name);
		lable_name.setText(R.string.auth);

		auth_confirm = (TextView) this.findViewById(R.id.auth_confirm);
		auth_confirm.setOnClickListener(this);
		auth_edt = (EditText) this.findViewById(R.id.auth_edt);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.auth_confirm:
			// Trimming means input made only of spaces counts as empty and never reaches the
			// server.
			String temp = auth_edt.getText().toString().trim();
			if (temp == null || temp.equals("")) {
				GlobalFunction.InfoText(Authentication.this,
						getString(R.string.info_auth_empty));
			} else {
				sendData("http://203.0.113.10:8080/server/", temp);
			}

			break;
		case R.id.txt_back:
			this.finish();
			break;
		}

	}

	/**
	 * Builds the query from the account and number and issues a GET to Address plus UpdateAuth;
	 * both parameters are final so the failure callback can resend them.
	 */
	private void sendData(final String Address, final String number) {
		HttpParams httpParams = new HttpParams();
		// The name parameter is left out, rather than sent blank, when no account is stored.
		if (GlobalFunction.isNotEmpty(Variable.clientInfo.account)) {
			httpParams.put("name", Variable.clientInfo.account);
		}
		httpParams.put("number", number);
		KJFrameFunction.getKJHttp().get(Address + "UpdateAuth", httpParams,
				false, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null) {
							int flag = Integer.valueOf(t);

							GlobalFunction.InfoText(Authentication.this,
									Info.getInfo(flag));
							// Only code 40 leads to saving and closing; every other code just
							// shows its message and leaves the screen open.
							if (flag == 40) {
								mHandler.sendEmptyMessage(1);
							}

						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// 主服务器失败时改用备用服务器
						if ("http://203.0.113.10:8080/server/".equals(Address)) {
							sendData("http://203.0.113.10:8080/server2/", number);
						}
					}
				});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 保存设置数据
				try {
					ContextWrap.updateSetting("needUpdateValue", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Authentication.this.finish();
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		UmengAnalytics.onPageStart(TAG);
		// 统计时长
		UmengAnalytics.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 保证 onPageEnd 在 onPause 之前调用
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}

}
