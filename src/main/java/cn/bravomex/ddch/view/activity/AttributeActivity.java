/*
 * Each level is fetched with HttpHander.getGuideAttribute, whose id array grows by one element per
 * step: [pro_code], then [pro_code, first id], then [pro_code, first id, second id]. Each response
 * is parsed by the matching jsonTostr method into a label list for a CategoryView and a
 * label-to-id map. The click listener each parse installs stores the picked label and id in fields
 * and starts the next request. In this way vender/venderid and series/seriesid carry earlier
 * choices forward to later requests, and the last step reads all three.
 */
package cn.bravomex.ddch.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.activity.AddressAdd;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import cn.bravomex.ddch.view.widget.view.CategoryView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Three-step picker: the first level is loaded from pro_code, and each choice loads the next
 * level. The final choice writes the selected ids and title into AppConfig, then fetches the value
 * for them, which closes the screen.
 */
public class AttributeActivity extends BaseActivity implements View.OnClickListener {

	private final static int GET_SERIES = 3;
	private final static int GET_TPYE = 4;
	private final static int GET_MONEY = 5;

	private final static String TAG = AddressAdd.class.getSimpleName();

	private ArrayAdapter<String> adapter;

	private ImageView txt_back;

	private LinearLayout attribute_layout1, attribute_layout2,
			attribute_layout3;

	private TextView lable_edit, lable_name;

	/**
	 * Labels picked at levels one, two and three, joined with single spaces into
	 * AppConfig.attributeTitle.
	 */
	private String vender, series, type;
	
	/**
	 * pro_code comes from the code_id extra, with -1 meaning none; venderid and seriesid are the
	 * ids picked at levels one and two.
	 */
	private int pro_code = -1, venderid, seriesid;

	private List<String> datas_series = new ArrayList<String>();

	private List<String> datas_type = new ArrayList<String>();
	
	private List<String> datas_year = new ArrayList<String>();

	private Spinner attr_spinner;

	private ListView attr_list;

	private ArrayAdapter<String> spinner_adapter;
	
	/**
	 * Label-to-id maps for levels one, two and three, keyed by the trimmed remark. With duplicate
	 * remarks the map keeps only the last id, while the label list still holds each one.
	 */
	private Map<String, Integer> seriesList = new HashMap<String, Integer>();
	
	private Map<String, Integer> typesList = new HashMap<String, Integer>();
	
	private Map<String, Integer> yearsList = new HashMap<String, Integer>();
	
	private CategoryView categoryView1, categoryView2, categoryView3;
	
	private boolean thefirst = true;
	/**
	 * Last value parsed from getAttributeValue; copied into AppConfig.changeValue.
	 */
	private double relValue = 0;
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_SERIES:
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attribute);
		PushAgent.getInstance(this).onAppStart();
		
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText("选型");
		attribute_layout1 = (LinearLayout) findViewById(R.id.attribute_layout1);
		attribute_layout2 = (LinearLayout) findViewById(R.id.attribute_layout2);
		attribute_layout3 = (LinearLayout) findViewById(R.id.attribute_layout3);
		
		categoryView1 = (CategoryView) findViewById(R.id.attr_category_1);
		categoryView2 = (CategoryView) findViewById(R.id.attr_category_2);
		categoryView3 = (CategoryView) findViewById(R.id.attr_category_3);
		
		// Only the first level is visible until its data arrives and a choice is made.
		attribute_layout2.setVisibility(View.GONE);
		attribute_layout3.setVisibility(View.GONE);
		init();
		
	}
	
	private void init() {
		// Without a code_id extra nothing is requested and the screen stays empty.
		pro_code = getIntent().getIntExtra("code_id", -1);
		if(pro_code != -1)
			init_GAttribute();
		
	}
	
	private void init_GAttribute() {
		HttpHander.getGuideAttribute(AppConfig.SERVER_URL, new String[]{String.valueOf(pro_code)}, new CallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					// Parse errors are only printed, leaving the first level empty.
					jsonTostr_series(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	private void getAttrType(int id) {
		HttpHander.getGuideAttribute(AppConfig.SERVER_URL, new String[]{String.valueOf(pro_code), String.valueOf(id)}, new CallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					jsonTostr_type(response);
					attribute_layout2.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A failed second-level request clears its data and buttons so an earlier list cannot
			// be tapped.
			public void onFailure(String response) {
				super.onFailure(response);
				datas_type.clear();
				typesList.clear();
				categoryView2.removeAllViews();
			};
			@Override
			public void onFinish() {
				// Runs after both success and failure, so any new first-level pick hides the third
				// level until a second-level choice reloads it.
				super.onFinish();
				attribute_layout3.setVisibility(View.GONE);
			}
		});
	}
	
	private void getAttrYear(int v_id, int s_id) {
		HttpHander.getGuideAttribute(AppConfig.SERVER_URL, new String[]{String.valueOf(pro_code), String.valueOf(v_id), String.valueOf(s_id)}, new CallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					jsonTostr_year(response);
					attribute_layout3.setVisibility(View.VISIBLE);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On failure the third-level data and views are cleared so a stale list cannot be
			// tapped.
			public void onFailure(String response) {
				super.onFailure(response);
				datas_year.clear();
				yearsList.clear();
				categoryView3.removeAllViews();
			};
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	private void getAttrVal(int venderid, int seriesid, int id) {
		// The value request sends the three picked ids without pro_code, and the body is parsed as
		// a bare number such as 12.5.
		HttpHander.getAttributeValue(AppConfig.SERVER_URL, new String[]{String.valueOf(venderid), String.valueOf(seriesid), String.valueOf(id)}, new CallBack() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					// If the body is not a number, the exception is printed and the screen stays
					// open; AppConfig.typeIds were already set by the caller.
					relValue = Double.valueOf(response);
					AppConfig.changeValue = relValue;
					AppConfig.attributeTitle = vender + " " + series + " " +type;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Expects an object with a results array of entries carrying remark and _id; e.g. remark " A "
	 * with _id 7 gives the label A mapped to 7.
	 */
	private void jsonTostr_series(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jso = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = jso.getJSONArray("results");
		// The list and map are cleared first so a repeat load replaces entries rather than adding
		// to them.
		datas_series.clear();
		seriesList.clear();
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			String series = data.getString("remark");
			int id = data.getInt("_id");
			datas_series.add(series.trim());
			seriesList.put(series.trim(), id);
		}
		
		categoryView1.removeAllViews();
		categoryView1.add(datas_series);
		categoryView1.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
			@Override
			public void click(RadioGroup group, int checkedId) {
				// The checked button's text is the key back into seriesList, so it has to match
				// the trimmed remark stored there.
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				vender = radioButton.getText().toString().trim();
				venderid = seriesList.get(vender);
				
				getAttrType(venderid);
			}
		});
		
	}
	
	private void jsonTostr_type(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jso = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = jso.getJSONArray("results");
		datas_type.clear();
		typesList.clear();
		// Old buttons are removed before the loop, so a response that fails partway leaves level
		// two empty rather than showing the previous list.
		categoryView2.removeAllViews();
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			String series = data.getString("remark");
			int id = data.getInt("_id");
			datas_type.add(series.trim());
			typesList.put(series.trim(), id);
		}
		categoryView2.add(datas_type);
		categoryView2.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
			@Override
			public void click(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				series = radioButton.getText().toString().trim();
				seriesid = typesList.get(series);
				
				// Uses venderid kept from the level-one click.
				getAttrYear(venderid, seriesid);
			}
		});
	}
	
	private void jsonTostr_year(String json) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(json);
		JSONObject jso = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = jso.getJSONArray("results");
		datas_year.clear();
		yearsList.clear();
		for (int i = 0; i < brandArray.length(); i++) {
			JSONObject data = brandArray.getJSONObject(i);
			String series = data.getString("remark");
			int id = data.getInt("_id");
			datas_year.add(series.trim());
			yearsList.put(series.trim(), id);
		}
		categoryView3.removeAllViews();
		categoryView3.add(datas_year);
		categoryView3.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {
			@Override
			public void click(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
				type = radioButton.getText().toString().trim();
				// The three ids and the title are written to AppConfig before the value request,
				// so they stay set even if that request fails.
				int year_id = yearsList.get(type);
				AppConfig.typeIds[0] = String.valueOf(venderid);
				AppConfig.typeIds[1] = String.valueOf(seriesid);
				AppConfig.typeIds[2] = String.valueOf(year_id);
				AppConfig.attributeTitle = vender + " " + series + " " +type;
				getAttrVal(venderid, seriesid, year_id);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener.
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		}
	}
	
	/**
	 * Page tracking here goes through ReportUtil rather than UmengAnalytics.
	 */
	protected void onResume() {
		super.onResume();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	};

	protected void onPause() {
		super.onPause();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
	}
	
}
