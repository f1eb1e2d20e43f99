/*
 * Form for adding a delivery address. On save it checks the name, the phone and the address in
 * that order. It then takes the first free position slot below AppConfig.defaultLimit. If a slot
 * is found, it sends the address to the server when possible and demotes the current status-1
 * address to 0, both locally and on the server. Finally it inserts the new address locally with
 * status 1 and closes the screen.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import app.http.ApiClient;
import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

public class AddressAdd extends BaseActivity implements View.OnClickListener {
	private static final String tag = AddressAdd.class.getSimpleName();
	private ImageView backButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private Button saveButton;
    private TextView labelView;
    private TextView moreView;
    
	private void initData() {
		
	}
	
	/**
	 * Does nothing when no account is set. When offline, it shows a toast and skips the server
	 * call, but the caller still saves the address locally afterwards.
	 */
	private void submitAddress(AddressModel address) {
		if (AppConfig.account != null) {
			if (!NetworkManager.getInstance().isConnected()) {
				AppUtils.showToast(AddressAdd.this, getString(R.string.info_net_unconnect));
			} else {
				ApiClient.insertAddress(AppConfig.SERVER_URL, address);
	        }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();			
			break;	
		case R.id.btn_save:
			AddressModel address = new AddressModel();
			address.name = nameEdit.getText().toString();
			address.phone = phoneEdit.getText().toString();
			address.address = addressEdit.getText().toString();
			// The first check that fails shows its toast and stops the save: an empty name gives
			// info_6, an invalid phone gives info_2, and an empty address gives info_7.
			if (address.name == null || address.name.isEmpty()) {
				AppUtils.showToast(AddressAdd.this, getString(R.string.info_6));
			} else {
				if (AppUtils.isPhoneNumber(address.phone)) {
					if (address.address == null || address.address.isEmpty()) {
						AppUtils.showToast(AddressAdd.this, getString(R.string.info_7));
					} else {
						// Status 1 marks the new entry as the current address. Position -1 means
						// no slot has been found yet.
						address.status = 1;
						address.position = -1;
						// take the first free address slot
						for( int i=0; i< AppConfig.defaultLimit; i++) {
							// For example, with slots 0 and 1 taken, slot 2 is chosen. When every
							// slot below defaultLimit is in use, the position stays -1 and the
							// info_8 toast is shown instead of saving.
							if (!AddressModel.getAddressbyPosition(i)) {
								address.position = i;
								break;
							}
						}
						if (address.position == -1) {
							AppUtils.showToast(AddressAdd.this, getString(R.string.info_8));
						} else {
							submitAddress(address);
							// The lookup runs before the new address is inserted locally, so it
							// finds the earlier status-1 entry rather than the new one.
							AddressModel last = AddressModel.getAddressbyStatus(1);
							if (last != null) {
								last.status = 0;
								try {
									SqlHelper.updateDb(last);
								} catch (Exception e) {
									e.printStackTrace();
								}
								ApiClient.updateAddress(AppConfig.SERVER_URL, last);
							}
							// An insert failure is only printed, and the screen still closes.
							try {
								SqlHelper.insertToDb(address);
							} catch (Exception e) {
								e.printStackTrace();
							}
							finish();
						}
					}
				} else {
					AppUtils.showToast(AddressAdd.this, getString(R.string.info_2));
				}
			}	
			break;	
        default:
            break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		PushAgent.getInstance(this).onAppStart();
		nameEdit = (EditText) findViewById(R.id.edt_name);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		addressEdit = (EditText) findViewById(R.id.edt_address);
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);	
		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		labelView = (TextView)findViewById(R.id.lable_name);
		labelView.setText(R.string.label_address_new);	
		moreView = (TextView)findViewById(R.id.lable_more);
		initData();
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
