/*
 * Lists the saved addresses from the local database in a grid through AddressAdapter. The add
 * button opens AddressAdd. The "more" label switches the adapter between normal and edit mode.
 * refreshList builds the adapter once in onCreate. onResume reads the table again and gives the
 * new rows to that same adapter, so an address added in AddressAdd shows up on return.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.AddressAdapter;

import com.umeng.message.PushAgent;

import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = AddressActivity.class.getSimpleName();
	/**
	 * Edit-mode flag, copied into the adapter and reflected in the more label, which reads "edit"
	 * when off and "finish" when on.
	 */
	private boolean editMode = false;
	private ImageView backButton;
    private GridView addressGrid;
    private Button addButton;
    private TextView labelView;
    TextView moreButton;
    AddressAdapter adapter;
    List addresses;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.txt_back:
			finish();			
			break;
		case R.id.btn_add:
        	intent = new Intent(AddressActivity.this, AddressAdd.class);
		    startActivity(intent);
		    ReportUtil.onEventLabel(this,"onClick", "Add Address");			   
			break;
        case R.id.lable_more:
		    ReportUtil.onEventLabel(this,"onClick", "Edit Address");			  	
			// Flips the mode. For example, false becomes true and the label changes to finish. The
			// adapter is then told to redraw so its rows switch to the new mode.
			if (editMode) {
				editMode = false;
				moreButton.setText(R.string.btn_edit);
			} else {
				editMode = true;
				moreButton.setText(R.string.btn_finsh);
			}
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();		
		    break;
        default:
            break;
		}

	}
	
    /**
     * The more label is visible only when at least one address exists. Each call makes a new
     * adapter and binds both the feedback listener and the item click listener to this activity.
     */
    private void refreshList() {
		addresses = SqlHelper.readFromDb(AddressModel.class);
		if (addresses != null && addresses.size() >= 1) {
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setVisibility(View.GONE);
		}
		adapter = new AddressAdapter(this, addresses);
	    adapter.setListener(new AddressFeedbackListener(this));
		addressGrid.setAdapter(adapter);
	    addressGrid.setOnItemClickListener(new AddressItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_main);
		PushAgent.getInstance(this).onAppStart();
        addressGrid = (GridView) findViewById(R.id.grid_address);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
	    labelView = (TextView) findViewById(R.id.lable_name);
	    labelView.setText(R.string.label_address);
	    moreButton = (TextView) findViewById(R.id.lable_more);
	    moreButton.setText(R.string.btn_edit);
	    moreButton.setOnClickListener(this);
	    refreshList();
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
        // Re-reads the table on each return to this screen. When rows exist, edit mode is forced
        // back off and the label is reset to edit. setItems refreshes the existing adapter instead
        // of building a new one.
        addresses.clear();
    	addresses = SqlHelper.readFromDb(AddressModel.class);
		if (addresses != null && addresses.size() >= 1) {
			editMode = false;
			moreButton.setText(R.string.btn_edit);
			moreButton.setVisibility(View.VISIBLE);
			adapter.setEditMode(editMode);
		} else {
			moreButton.setVisibility(View.GONE);
		}
    	adapter.setItems(addresses);
	}

}
