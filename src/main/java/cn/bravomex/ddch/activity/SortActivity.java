/*
 * Shows one category's goods in a grid, read from the local database. Two headers toggle the order
 * by the mlow column or by sales, each ascending or descending. The category id comes from the
 * "type_id" intent extra. Each query stores its rows in hotList, then posts message 1 to the
 * handler. onCreate builds the views first and then runs the first query.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.HotAdapter;

import com.umeng.message.PushAgent;

import app.config.AppConfig;
import app.dialog.LoadingDialog2;

import java.util.List;

public class SortActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SortActivity.class.getSimpleName();
	private TextView titleView;
	private LinearLayout sortLayout1;
	private LinearLayout sortLayout2;
	private TextView sortInfo1;
	private TextView sortInfo2;
	private TextView moreLabel;
	GridView gridSort;
	LoadingDialog2 loadingDialog;
	/**
	 * -1 means no category was passed, and initSortFromIntent then loads nothing.
	 */
	private int typeId = -1;
	/**
	 * ascending tracks the mlow header and saleAscending tracks the sales header; each click flips
	 * its own flag and reloads in the new direction.
	 */
	private boolean ascending = false;
	private boolean saleAscending = true;
	private ImageView backButton;
	private Handler handler = new SortHandler(this);
	LinearLayout emptyLayout;
	HotAdapter sortAdapter;
	List hotList;

	/**
	 * Builds a LIKE pattern that matches the id wrapped in "00" and ";" anywhere inside t_id; type
	 * 7 gives "%007;%" and type 12 gives "%0012;%".
	 */
	private String typeLikePattern(int type) {
		return "%00" + type + ";%";
	}

	private void initSortFromIntent() {
		if (typeId != -1) {
			SortModel sort = SortModel.getSort(typeId);
			if (sort != null) {
				titleView.setText(sort.title);
				ReportUtil.onEventLabel(this, "Type", sort.title);
			}
			sortInfo1.setVisibility(View.VISIBLE);
			sortInfo2.setVisibility(View.GONE);
			ascending = true;
			sortInfo1.setText(R.string.info_search_up);
			// The first load is always mlow ascending, so the first click on that header switches
			// to descending.
			loadHotList("mlow asc");
			saleAscending = true;
		}
	}

	private void loadHotList(String order) {
		// Only visible rows are returned. The query runs on the calling thread, and the result is
		// handed on only through message 1.
		hotList = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1", new String[] { typeLikePattern(typeId) }, null, order);
		handler.sendEmptyMessage(1);
	}

	/**
	 * Same query for any given type, ordered by the stored position column instead of a chosen
	 * one.
	 */
	private void loadHotListByType(int type) {
		hotList = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1", new String[] { typeLikePattern(type) }, null, "position asc");
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;

		// Each header shows only its own direction label and hides the other one before reloading.
		case R.id.sort_layout1:
			if (!sortInfo1.isShown())
				sortInfo1.setVisibility(View.VISIBLE);
			if (sortInfo2.isShown())
				sortInfo2.setVisibility(View.GONE);
			if (ascending) {
				ascending = false;
				sortInfo1.setText(R.string.info_search_down);
				loadHotList("mlow desc");
			} else {
				ascending = true;
				sortInfo1.setText(R.string.info_search_up);
				loadHotList("mlow asc");
			}
			break;

		case R.id.sort_layout2:
			if (sortInfo1.isShown())
				sortInfo1.setVisibility(View.GONE);
			if (!sortInfo2.isShown())
				sortInfo2.setVisibility(View.VISIBLE);
			// saleAscending starts true, so the first click on the sales header loads "sale_num
			// desc".
			if (saleAscending) {
				saleAscending = false;
				sortInfo2.setText(R.string.info_search_down);
				loadHotList("sale_num desc");
			} else {
				saleAscending = true;
				sortInfo2.setText(R.string.info_search_up);
				loadHotList("sale_num asc");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_main);
		PushAgent.getInstance(this).onAppStart();
		emptyLayout = (LinearLayout) findViewById(R.id.grid_empty);
		gridSort = (GridView) findViewById(R.id.grid_sort);

		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.lable_name);
		titleView.setText(R.string.label_sort);

		moreLabel = (TextView) findViewById(R.id.lable_more);

		sortLayout1 = (LinearLayout) findViewById(R.id.sort_layout1);
		sortLayout2 = (LinearLayout) findViewById(R.id.sort_layout2);
		sortLayout1.setOnClickListener(this);
		sortLayout2.setOnClickListener(this);
		sortInfo1 = (TextView) findViewById(R.id.sort_layout1_info);
		sortInfo2 = (TextView) findViewById(R.id.sort_layout2_info);

		loadingDialog = new LoadingDialog2(this);
		loadingDialog.show();
		loadingDialog.setLabelText(getString(R.string.info_isloading));
		// The adapter is built before any query has run, so hotList is still null at this point.
		sortAdapter = new HotAdapter(this, hotList);
		// Integer division: a totalPages of 5 gives 2 columns.
		sortAdapter.setColumns(AppConfig.totalPages / 2);
		gridSort.setAdapter(sortAdapter);
		gridSort.setOnItemClickListener(new SortItemClickListener(this));
		// The extra is read after the views are found, because initSortFromIntent writes to
		// titleView and both info labels.
		typeId = getIntent().getIntExtra("type_id", -1);
		initSortFromIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sortAdapter != null)
			sortAdapter.clearCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
		// While the main screen is flagged as shown, resuming closes this activity; the adapter is
		// still notified below.
		if (AppConfig.isMainShown)
			finish();
		sortAdapter.notifyDataSetChanged();
	}

}
