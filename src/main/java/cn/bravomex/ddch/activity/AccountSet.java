/*
 * Account settings screen whose rows depend on AppConfig.lastPosition, which Authentication sets
 * to 1 after a successful check. updateViews picks the layout for that value and sets both
 * switches from AppConfig. The switch listeners write isSyncing and isNotifyEnabled back to
 * AppConfig, and each also raises isAddressLoaded. The exit row resets the account fields in
 * AppConfig, clears the stored settings and five local tables, then closes. The edit row opens an
 * EditDialog whose buttons are handled by separate listener classes. onResume puts the login token
 * into the title.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.CouponUserModel;
import cn.bravomex.ddch.sql.model.OrderModel;
import cn.bravomex.ddch.sql.model.WalletModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.UISwitchButton;

import com.umeng.message.PushAgent;

import app.config.AppConfig;
import app.dialog.EditDialog;

public class AccountSet extends BaseActivity implements View.OnClickListener {
	private static final String tag = AccountSet.class.getSimpleName();
	private ImageView backButton;
	private RelativeLayout toggleLayout1;
	private RelativeLayout toggleLayout2;
	private RelativeLayout authLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout exitLayout;
	private RelativeLayout editLayout;
	private TextView showToggleText;
	private TextView labelView;
    private UISwitchButton switch1;
    private UISwitchButton switch2;
    TextView titleView;
    EditDialog editDialog;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();			
			break;	
		case R.id.auth_layout:
			Intent intent = new Intent(AccountSet.this, Authentication.class);
		    startActivity(intent);	
			break;
		// The logout runs in order: in-memory fields first, then the persisted settings, then the
		// tables. The two try blocks are separate, so a failure while saving settings does not
		// stop the tables from being cleared, and finish runs in every case.
		case R.id.exit_layout:					
			AppConfig.account = null;
			AppConfig.isLoggedIn = true;
			AppConfig.isWalletLoaded = true;
			AppConfig.lastPosition = 0;		
			try {
				// Clears the stored account and puts "auth" back to 0, the opposite of the 1 that
				// Authentication stores on success.
				ContextWrap.updateSetting("account", null);
				ContextWrap.updateSetting("auth", 0);
			} catch (Exception e) {
                e.printStackTrace();
            }
			try {
				SqlHelper.clearDb(AddressModel.class);
				SqlHelper.clearDb(OrderModel.class);
				SqlHelper.clearDb(CouponModel.class);
				SqlHelper.clearDb(CouponUserModel.class);
				SqlHelper.clearDb(WalletModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
        case R.id.address_layout:
        	intent = new Intent(AccountSet.this, AddressActivity.class);
		    startActivity(intent);
			break;
		// The dialog is shown before its views are looked up. Its cancel and save listeners are
		// attached again each time it opens. The save listener gets this dialog's EditText so it
		// can read the new name.
		case R.id.edit_layout:
			editDialog.show();
			final EditText editText = (EditText) editDialog.findViewById(R.id.edt_set);
			
			TextView saveButton = (TextView) editDialog.findViewById(R.id.set_confirm);
			TextView cancelButton = (TextView) editDialog.findViewById(R.id.set_cancel);	
			cancelButton.setOnClickListener(new AccountSetDismissListener(this));
			saveButton.setOnClickListener(new AccountSetNameSaveListener(this, editText));
			break;
        default:
            break;
		}

	}
	
	
	private View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	/**
	 * With lastPosition 1, the edit row and both toggle rows show, the auth row hides, and switch1
	 * follows isSyncing. Any other value shows the auth row and only the second toggle row, hides
	 * the edit row, uses the other label text, and leaves switch1 as it is. switch2 follows
	 * isNotifyEnabled in both cases.
	 */
	private void updateViews() {
		if (AppConfig.lastPosition == 1) {
			editLayout.setVisibility(View.VISIBLE);
			toggleLayout1.setVisibility(View.VISIBLE);
			toggleLayout2.setVisibility(View.VISIBLE);
			showToggleText.setText(R.string.btn_show2_show);
			authLayout.setVisibility(View.GONE);
			if (AppConfig.isSyncing) {
				switch1.setChecked(true);
			} else {
				switch1.setChecked(false);
			}
		} else {
			authLayout.setVisibility(View.VISIBLE);
		    toggleLayout1.setVisibility(View.GONE);
		    toggleLayout2.setVisibility(View.VISIBLE);
		    showToggleText.setText(R.string.btn_show2_show2);
			editLayout.setVisibility(View.GONE);
		}
		if (AppConfig.isNotifyEnabled) {
			switch2.setChecked(true);
		} else {
			switch2.setChecked(false);
		}
	}



	UISwitchButton.OnCheckedChangeListener onCheckedChangeListener = new UISwitchButton.OnCheckedChangeListener() {
	            
	            @Override
	            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
	    	           
	    	            setToggle1Checked(isChecked);

	            }
	        };

	 /**
	  * Stores the first switch's state as isSyncing and also sets isAddressLoaded to true.
	  */
	 final void setToggle1Checked(boolean checked) {
		 AppConfig.isSyncing = checked;	
		 AppConfig.isAddressLoaded = true;
	 }
	 

	 private void initData() {

	    }

 
	 UISwitchButton.OnCheckedChangeListener onCheckedChangeListener2 = new UISwitchButton.OnCheckedChangeListener() {
	            
	            @Override
	            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
	    	           
	    	            setToggle2Checked(isChecked);

	    	            
	            }
	        };

	 /**
	  * Stores the second switch's state as isNotifyEnabled and also sets isAddressLoaded to true.
	  */
	 final void setToggle2Checked(boolean checked) {
		 AppConfig.isNotifyEnabled = checked;       
        AppConfig.isAddressLoaded = true;
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		PushAgent.getInstance(this).onAppStart();
		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		labelView = (TextView)findViewById(R.id.lable_name);
		labelView.setText(R.string.account_setting);
		titleView = (TextView)findViewById(R.id.app_title);
		toggleLayout1 = (RelativeLayout) findViewById(R.id.toggle_layout);
		toggleLayout2 = (RelativeLayout) findViewById(R.id.toggle_layout2);
		showToggleText = (TextView) findViewById(R.id.txt_show2);
		switch1 = (UISwitchButton) findViewById(R.id.ui_btn_show1);
		switch2 = (UISwitchButton) findViewById(R.id.ui_btn_show2);
		authLayout = (RelativeLayout) findViewById(R.id.auth_layout);
		authLayout.setOnClickListener(this);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		addressLayout.setOnClickListener(this);
		exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
		exitLayout.setOnClickListener(this);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
		editLayout.setOnClickListener(this);
		editDialog = new EditDialog(this);
		editDialog.setLayoutId(R.layout.dialog_edit);
		// updateViews runs before the switch listeners are attached, so setting the switches'
		// starting states does not reach setToggle1Checked or setToggle2Checked and does not raise
		// isAddressLoaded.
		updateViews();
		switch1.setOnCheckedChangeListener(onCheckedChangeListener);
		switch2.setOnCheckedChangeListener(onCheckedChangeListener2);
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
        // The title changes only when the token is non-null and non-empty; otherwise it keeps the
        // text it had before.
        if (AppConfig.loginToken != null && !AppConfig.loginToken.isEmpty())
        	titleView.setText(AppConfig.loginToken);
	}

}
