/*
 * Shows the locally stored addresses in a grid, lets the user delete them in edit mode and pick
 * one as the default, then closes. After each change the list is read back from SqlHelper rather
 * than edited in memory, and the adapter gets the new list through update or notifyDataSetChanged.
 * Adding is handed to AddressAdd. On return, onResume rereads the table so a newly saved address
 * appears, and it also resets edit mode.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.AddressModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.view.widget.adapter.AddressAdapter;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = AddressActivity.class.getSimpleName();
	private ImageView txt_back;
	private Button btn_add;
	private GridView grid_address;
	private AddressAdapter adapter;
	/**
	 * Raw list of AddressModel rows as last read from SqlHelper. After every database change it is
	 * replaced by a fresh read, and the grid positions from click callbacks index into it.
	 */
	private List addresslist;
	private TextView lable_edit, lable_name;
	/**
	 * Toggled by the edit label and passed to the adapter through setEditModel; each onResume that
	 * finds rows sets it back to false.
	 */
	private boolean isEditMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_main);
		PushAgent.getInstance(this).onAppStart();
		grid_address = (GridView) findViewById(R.id.grid_address);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_address);
		lable_edit = (TextView) findViewById(R.id.lable_more);
		lable_edit.setText(R.string.btn_edit);
		lable_edit.setOnClickListener(this);
		init();
	}

	private void init() {
		addresslist = SqlHelper.readFromDb(AddressModel.class);
		// The edit label is shown only when at least one row exists; a null or empty read hides
		// it.
		if (addresslist != null && addresslist.size() >= 1)
			lable_edit.setVisibility(View.VISIBLE);
		else
			lable_edit.setVisibility(View.GONE);
		adapter = new AddressAdapter(this, addresslist);
		adapter.setLister(new SendbackLister() {
			@Override
			public void sendback(boolean isSuccessed) {
				// A successful callback from the adapter hides the edit label; the list is not
				// reloaded here.
				if (isSuccessed)
					lable_edit.setVisibility(View.GONE);
			}

			@Override
			public void cancelOrder(String order_id) {
			}

			@Override
			public void remove(String item_id) {
			}

			@Override
			public void onItemClick(View v, int position) {
				// In this listener an item click removes the row: it is deleted locally first,
				// then on the server by its slot number (position). An exception from either step
				// is only printed, so the list is reloaded regardless.
				AddressModel address = (AddressModel) addresslist.get(position);
				if (address != null) {
					try {
						SqlHelper.deleteFromDb(address);
						HttpHander.deteleAddress("http://203.0.113.10:8080/server/", address.position);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reading back after the delete keeps the grid in step with the table, and the
					// edit label is hidden once the last row is gone.
					addresslist = SqlHelper.readFromDb(AddressModel.class);
					if (addresslist == null || addresslist.size() < 1)
						lable_edit.setVisibility(View.GONE);
					adapter.update(addresslist);
				}
			}
		});
		grid_address.setAdapter(adapter);
		grid_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a cell makes that address the default (status 1). Tapping the current
				// default writes nothing, and in both cases the screen closes.
				AddressModel address2 = (AddressModel) addresslist.get(position);
				if (address2.status != 1) {
					// Every current default is set to status 0 and the chosen row is appended with
					// status 1, so one updateDb call writes all changes; e.g. old default A and
					// chosen B give [A(0), B(1)].
					List addr = AddressModel.getAddressListbyStatus(1);
					if (addr != null && addr.size() > 0)
						for (int i = 0; i < addr.size(); i++) {
							AddressModel address = (AddressModel) addr.get(i);
							address.status = 0;
							addr.set(i, address);
						}
					// no current default address yet
					if (addr == null)
						addr = new ArrayList();
					address2.status = 1;
					addr.add(address2);
					try {
						SqlHelper.updateDb(addr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					addresslist.clear();
					addresslist = SqlHelper.readFromDb(AddressModel.class);
					if (addresslist == null || addresslist.size() < 1)
						lable_edit.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				// finish runs whether or not the default changed, returning to the previous
				// screen.
				finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
		// Reloads on every resume so rows added in AddressAdd show up; when rows exist, edit mode
		// is switched off and the label text restored.
		if (addresslist != null)
			addresslist.clear();
		addresslist = SqlHelper.readFromDb(AddressModel.class);
		if (addresslist != null && addresslist.size() >= 1) {
			isEditMode = false;
			lable_edit.setText(R.string.btn_edit);
			lable_edit.setVisibility(View.VISIBLE);
			adapter.setEditModel(isEditMode);
		} else
			lable_edit.setVisibility(View.GONE);
		adapter.update(addresslist);
	}

	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent ent;
		switch (v.getId()) {
		case R.id.btn_add:
			ent = new Intent(this, AddressAdd.class);
			startActivity(ent);
			UmengAnalytics.onEvent(this, "onClick", "Add Address");
			break;
		case R.id.txt_back:
			finish();
			break;
		case R.id.lable_more:
			UmengAnalytics.onEvent(this, "onClick", "Edit Address");
			// Each tap flips between edit and normal mode, swaps the label between the edit and
			// finish strings, and redraws the grid so the adapter shows the new mode.
			if (isEditMode) {
				isEditMode = false;
				lable_edit.setText(R.string.btn_edit);
			} else {
				isEditMode = true;
				lable_edit.setText(R.string.btn_finsh);
			}
			adapter.setEditModel(isEditMode);
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
