/*
 * Two-pane category browser: a list of types on one side and a grid of the sorts for the selected
 * type on the other. onCreate fills the grid for pro_type 1 and highlights list row 0. A type tap
 * reloads the grid for that type, and a grid tap opens SortActivity for the chosen sort.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.controls.sql.model.TypeModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.view.widget.adapter.MoreAdapter;
import cn.bravomex.ddch.view.widget.adapter.TypeAdapter;

import com.umeng.message.PushAgent;

import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MoreActivity.class.getSimpleName();
	private ListView more_listview;
	private GridView more_gridview;
	private ImageView txt_back;
	private TextView lable_name;
	private MoreAdapter sAdapter;
	private TypeAdapter tAdapter;
	private List typelist;
	private List sortlist;
	private LinearLayout sort_layout_main;
	/**
	 * The type whose sorts fill the grid; it starts at 1 and changes only on a list tap with a
	 * different type.
	 */
	private int pro_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		PushAgent.getInstance(this).onAppStart();
		
		more_listview = (ListView)findViewById(R.id.more_listview);
		more_gridview = (GridView)findViewById(R.id.more_gridview);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_sort);
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		
		typelist = TypeModel.getType();
		sortlist = SortModel.getSortbyType(pro_type);
		tAdapter = new TypeAdapter(this, typelist);
		sAdapter = new MoreAdapter(this, sortlist);
		
		more_listview.setAdapter(tAdapter);
		tAdapter.setPosition(0);
		
		more_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TypeModel tModel = (TypeModel) typelist.get(position);
				// Tapping the type already shown does nothing, so the grid is reloaded only when
				// the type changes.
				if (tModel != null&&pro_type != tModel.type) {
					pro_type = tModel.type;
					// sortlist is reassigned along with the adapter update so grid taps index the
					// list the grid now shows.
					sortlist = SortModel.getSortbyType(pro_type);
					sAdapter.updateList(sortlist);
					tAdapter.setPosition(position);
				}
			}
		});
		
		more_gridview.setAdapter(sAdapter);
		more_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SortModel sModel = (SortModel) sortlist.get(position);
				if (sModel != null) {
					int type = sModel.sort_id;
					Intent ent=new Intent(MoreActivity.this, SortActivity.class);
					// The sort's sort_id is sent under the extra key "type_id".
					ent.putExtra("type_id", type);
					startActivity(ent);
				}
			}	
			
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
		// Checked on each resume, so returning to this screen while the global NeedClose flag is
		// set closes it at once.
		if(Variable.NeedClose){
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}
	

}
