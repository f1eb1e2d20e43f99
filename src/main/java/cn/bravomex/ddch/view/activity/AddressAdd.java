/*
 * Form screen that validates a new address, gives it a free slot number and saves it as the new
 * default, both locally and, when an account exists and the network is up, on the server. A save
 * runs in a fixed order: validation, slot search, server insert, demotion of the previous default,
 * then the local insert, and then the screen closes. A failed check shows a message and keeps the
 * form open.
 */
package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.AddressModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;

import com.umeng.message.PushAgent;

public class AddressAdd extends BaseActivity implements View.OnClickListener {

	private final static String TAG = AddressAdd.class.getSimpleName();
	private ImageView txt_back;
	private Button btn_save;
	private EditText edt_name, edt_address, edt_phone;
	private TextView lable_edit, lable_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		PushAgent.getInstance(this).onAppStart();
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_address = (EditText) findViewById(R.id.edt_address);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_address_new);
		lable_edit = (TextView) findViewById(R.id.lable_more);
		init();
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			AddressModel address = new AddressModel();
			address.name = edt_name.getText().toString();
			address.phone = edt_phone.getText().toString();
			address.address = edt_address.getText().toString();
			// Checks run in the order name, phone, address. The first failure shows its message,
			// and the break leaves the switch without saving.
			if ((address.name == null) || address.name.isEmpty()) {
				GlobalFunction.InfoText(this, getString(R.string.info_6));
				break;
			}
			if (!GlobalFunction.isMobileNO(address.phone)) {
				GlobalFunction.InfoText(this, getString(R.string.info_2));
				break;
			}
			if ((address.address == null) || address.address.isEmpty()) {
				GlobalFunction.InfoText(this, getString(R.string.info_7));
				break;
			}
			// A new address always becomes the default; the old default is demoted further down.
			address.status = 1;
			address.position = -1;
			// take the first free address slot
			for (int k = 0; k < Variable.MaxAddrCount; k++) {
				// Slots are tried from 0 up to MaxAddrCount - 1; e.g. with slots 0 and 1 taken and
				// a limit of 5 the address gets slot 2. If every slot is taken, position stays -1.
				if (!AddressModel.getAddressbyPosition(k)) {
					address.position = k;
					break;
				}
			}
			// A position of -1 means every slot is in use, so the save is refused with info_8.
			if (address.position == -1) {
				GlobalFunction.InfoText(this, getString(R.string.info_8));
				break;
			}
			// The server insert comes before any local write and is skipped without a message when
			// there is no account.
			httpPost(address);
			// The old default is looked up before the new row is inserted, so
			// getAddressbyStatus(1) cannot return the address being added. It is then set to 0
			// both locally and on the server.
			AddressModel deaddress = AddressModel.getAddressbyStatus(1);
			if (deaddress != null) {
				deaddress.status = 0;
				try {
					SqlHelper.updateDb(deaddress);
				} catch (Exception e) {
					e.printStackTrace();
				}
				HttpHander.updateAddress("http://203.0.113.10:8080/server/", deaddress);
			}
			try {
				// A failed local insert is only printed; the screen still closes.
				SqlHelper.insertToDb(address);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.txt_back:
			finish();
			break;
		}
	}

	/**
	 * Runs only when an account exists. When offline it shows a message and nothing is sent.
	 */
	private void httpPost(AddressModel address) {
		if(Variable.clientInfo.account != null) {
			if (!SystemStates.getInstance().isNetworkConnected())
				GlobalFunction.InfoText(AddressAdd.this, getString(R.string.info_net_unconnect));
			else
				HttpHander.inSertAddress("http://203.0.113.10:8080/server/", address);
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
