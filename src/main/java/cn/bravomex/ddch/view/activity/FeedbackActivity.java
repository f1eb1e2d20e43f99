/*
 * Collects feedback text and a contact field, then sends them by Email along with the account, the
 * address with status 1 and system info. onCreate binds the views, pre-builds the confirmation
 * dialog and prefills the contact from the stored account. A submit click checks the text length
 * and starts the send. The send listener posts code 1 or 2 to the handler, which closes the
 * progress dialog and then shows the confirmation or an error toast.
 */
package cn.bravomex.ddch.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.email.Email;
import cn.bravomex.ddch.controls.sql.model.AddressModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.view.dialog.MyDialog;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import com.umeng.message.PushAgent;

public class FeedbackActivity extends BaseActivity implements OnClickListener {
	
	private static final String TAG = FeedbackActivity.class.getSimpleName();
	
	private Button btn_submit;
	private ImageView txt_back;
	private TextView lable_name;
	private TextView lable_edit;
	
	private EditText edi_txt;
	private EditText edi_conact;
	
	private MyDialog dialog;
	private AlertDialog dialog2;
	
	/**
	 * Created with the activity, so the send result is handled on the thread that built it, where
	 * the dialogs can be touched.
	 */
	private mHander hander = new mHander();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		PushAgent.getInstance(this).onAppStart();
		dialog=new MyDialog(this);

		edi_txt = (EditText) findViewById(R.id.edit_text);
		edi_conact = (EditText) findViewById(R.id.edit_conact);
		
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_feedback);
		
		lable_edit = (TextView) findViewById(R.id.lable_more);
		
		initDialog();
		init();
	}
	
	private void init() {
		// Leaves the contact field empty when no account is stored, so the user can type one.
		if (Variable.clientInfo.account!=null) {
			edi_conact.setText(Variable.clientInfo.account);
		}
	}
	
	private void initDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.info_16);
		builder.setMessage(R.string.info_10);
		builder.setNegativeButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Built once and reused; its only button finishes the activity, so a successful send
		// closes the form.
		dialog2 = builder.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			UmengAnalytics.onEvent(this, "onClick", "feedback");
			String txt=edi_txt.getText().toString();
			String conact=edi_conact.getText().toString();
			// Text longer than 5 characters is sent, and shorter text shows info_17; text of
			// exactly 5, such as "hello", fails both tests and shows info_11.
			if(txt!=null && txt.length()>5){
				// The progress dialog stays up until the handler receives a result code.
				dialog.show();
				String temp="";
				AddressModel addr = AddressModel.getAddressbyStatus(1);
				// The account always opens the trailer; the address fields are joined with "|"
				// only when an address with status 1 exists.
				temp=Variable.clientInfo.account;
				if(addr!=null){
					temp+="|"+addr.name+"|" +addr.phone+"|" +addr.address;
				}
				// The body is the text, then the contact, a blank line, the account and address
				// trailer, a blank line and system info, each separated by CRLF.
				Email email=new Email(txt+"\r\n"+conact+"\r\n\r\n"+temp+"\r\n\r\n"+GlobalFunction.getSystemInfo(this));
				email.setIsfeedback(true);
				email.setLister(new SendbackLister(){
					@Override
					public void sendback(boolean isSuccessed) {
						if(isSuccessed){
							hander.sendEmptyMessage(1);
						}else{
							hander.sendEmptyMessage(2);
						}
					}
					@Override
					public void onItemClick(View v, int position) {
					}

					@Override
					public void remove(String data) {
					}

					@Override
					public void cancelOrder(String code) {
					}
				});
				email.start();

			}else if(txt.length()<5){
				GlobalFunction.InfoText(this,getString(R.string.info_17));
			}else{
				GlobalFunction.InfoText(this,getString(R.string.info_11));
			}
			
			break;
		case R.id.txt_back:
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	private class mHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1:
				dialog.dismiss();
				// A form closed while the mail was sent has no window left to show it in.
				if (!isFinishing()) {
					dialog2.show();
				}
				break;
				
			case 2:
				dialog.dismiss();
				GlobalFunction.InfoText(FeedbackActivity.this, getString(R.string.info_11));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Starts page tracking under TAG; onPause ends it, so each visit is counted once.
	 */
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
