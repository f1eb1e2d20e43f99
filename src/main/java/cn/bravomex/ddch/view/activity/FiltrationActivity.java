/*
 * Filters products stored in the local database by category and by a cascade of selectable rows,
 * shows the matches in a grid, and opens ProductDetails when one is tapped. Categories come from a
 * server request and are parsed into type_map. Picking a category fetches keyword groups from
 * getKeywordlist, falling back to the backup address once, and then guide attributes; these build
 * the brand, series, model and year rows inside hotkey_layout one level at a time. Each row stores
 * its selection in shared fields (type_id, g_name, g_key, g_key2, g_key3, g_minValue, g_maxValue),
 * and getSort2 turns them into a parameterized LIKE query. Database results reach the views only
 * through mhander: message 1 fills the autocomplete suggestions, and message 2 refreshes the grid
 * or its empty view.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.view.widget.view.CategoryView;
import cn.bravomex.ddch.widget.HotAdapter;
import app.config.AppConfig;
import app.config.AppUtils;
import util.KeyboardUtil;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class FiltrationActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Page name passed to ReportUtil in onResume and onPause.
	 */
	private static final String TAG=FiltrationActivity.class.getSimpleName();
	private ImageView txt_back;
	private TextView txt_title;
	private TextView lable_more;
	private AutoCompleteTextView mtxt;
	private ArrayAdapter<String> autoadapter;
	private List<String> strDate = new ArrayList<String>();
	/**
	 * Current grid results, read by the item click handler and by message 2; only getSort2 assigns
	 * it, and the local list of the same name in getSort leaves it untouched.
	 */
	private List alist;
	private GridView grid_sort;
	private HotAdapter adapter;
	private LinearLayout grid_empty;
	
	/**
	 * Free-text term passed to getSort2 by every filter row; it is not reassigned in this class,
	 * so text searched through search() is dropped when a row is clicked afterwards.
	 */
	private String g_sql="";
	private LinearLayout layout_sort;
	private LinearLayout keylayout;
	private LinearLayout hotkey_layout;
	
	/**
	 * -1 stands for the 全部 category: getSort2 and getKeyWord do nothing while it holds, and it
	 * becomes 1 once the category list has loaded.
	 */
	private int type_id=-1;		   //分类ID
	private String g_name=null; 		//查询名称
	/**
	 * g_key, g_key2 and g_key3 are each written by two rows: g_key by 热搜 and 车系, g_key2 by 属性 and
	 * 型号, g_key3 by 参数 and 款式; the row clicked last wins.
	 */
	private String g_key=null ; 		//关键字
	private String g_key2=null;
	private String g_key3=null;
	/**
	 * Bounds for the mlow range filter, taken from the two halves of a 价格 label.
	 */
	private String g_minValue=null;     //最小值mlow
	private String g_maxValue=null;     //最大值
	private CategoryView category_search_type;
	private List<String> type_list=new ArrayList<String>();    //类型列表
	private List<String> vender_list=new ArrayList<String>();  //型号列表
	private List<String> series_list=new ArrayList<String>(); //车系列表
	private List<String> year_list=new ArrayList<String>();	  //款式列表
	
	/**
	 * Maps a trimmed remark label to its server _id, so a clicked button's trimmed text can be
	 * turned back into an id; the other three maps follow the same pattern.
	 */
	private Map<String,Integer>type_map=new HashMap<String, Integer>();
	private Map<String,Integer>vender_map=new HashMap<String, Integer>();
	private Map<String,Integer>series_map=new HashMap<String, Integer>();
	private Map<String,Integer>year_map=new HashMap<String, Integer>();
	/**
	 * venderid holds the id of the chosen 车系 entry and seriesid that of the chosen 型号 entry;
	 * getAttrYear sends both.
	 */
	private int venderid;
	private int seriesid;
	/**
	 * Tracks whether layout_sort and keylayout are visible; it starts true to match the initial
	 * 隐藏选项 label.
	 */
	private boolean isShowing=true;
	/**
	 * When true, disShow lowers its count by one, because there is then no brand row at index 0.
	 */
	private boolean noVender=false;   //品牌标识，false表示请求中含有品牌
	/**
	 * Wires the views, starts the local autocomplete load through init(), then requests the
	 * category list; jsonTostr handles that response, selects category 1 and triggers the first
	 * grid query and keyword request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtration);
        PushAgent.getInstance(this).onAppStart();
		txt_back=(ImageView)findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		txt_title=(TextView)findViewById(R.id.lable_name);
		txt_title.setText("快速筛选");
		lable_more=(TextView)findViewById(R.id.lable_more);
		lable_more.setText("隐藏选项");
		lable_more.setOnClickListener(this);
		lable_more.setVisibility(View.VISIBLE);
		grid_sort=(GridView)findViewById(R.id.grid_sort);
		layout_sort=(LinearLayout)findViewById(R.id.layout_sort);
		keylayout=(LinearLayout)findViewById(R.id.keylayout);
		grid_empty=(LinearLayout)findViewById(R.id.grid_empty);
		hotkey_layout=(LinearLayout)findViewById(R.id.hotkey_layout);
		category_search_type=(CategoryView)findViewById(R.id.category_search_type);
		// alist is still null here; items reach the adapter later through setItems in message 2.
		adapter=new HotAdapter(FiltrationActivity.this, alist);
		adapter.setColumns(AppConfig.totalPages/2);
		grid_sort.setAdapter(adapter);
		grid_sort.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent ent = new Intent(FiltrationActivity.this, ProductDetails.class);
				if(alist.size()>position-1)
				{
					ent.putExtra("code_id", ((HotModel)alist.get(position)).c_id);
					startActivity(ent);
				}
			}
		});
		init();
		HttpHander.getSampleName(AppConfig.SERVER_URL, "sort", new CallBack()
		{
			
			@Override
			public void onSuccess(String str)
			{
				super.onSuccess(str);
				try
				{
					jsonTostr(str);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Parses the category response: each element of results supplies a remark label and an _id,
	 * stored trimmed in type_list and type_map in server order. A duplicate remark appears twice
	 * in the list but keeps one map entry, holding the later id.
	 */
	private void jsonTostr(String json) throws JSONException
	{
		JSONTokener jsonParser =new JSONTokener(json);
		JSONObject person=(JSONObject)jsonParser.nextValue();
		JSONArray brandArray = person.getJSONArray("results");
		type_list.clear();
		type_map.clear();
		for(int i=0;i<brandArray.length();i++)
		{
			JSONObject brand=brandArray.getJSONObject(i);
			String series = brand.getString("remark");
			int id = brand.getInt("_id");
			type_list.add(series.trim());
			type_map.put(series.trim(), id);
		}

		category_search_type.add(type_list, true);
		category_search_type.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
		{
			
			@Override
			public void click(RadioGroup group, int checkedId)
			{
				RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
				String type = radioButton.getText().toString().trim();
				// Switching category clears the brand and keyword selections of the previous
				// category's rows; g_minValue and g_maxValue are not touched here.
				g_name=null;
				g_key=null;
				g_key2=null;
				g_key3=null;
				// With type_id at -1, getSort2 does nothing, so the grid keeps its last results
				// while only the suggestion list is reloaded.
				if(type.equals("全部"))
				{
					type_id=-1;
					hotkey_layout.removeAllViews();
					getSort();
				}
				else
				{
					// The label must be a key of type_map: an unknown label gives null, and
					// unboxing it into the int throws NullPointerException.
					type_id=type_map.get(type);
					getSort2(g_sql);
					getKeyWord(AppConfig.SERVER_URL, "all");//先请求主地址
				}
			}
		});
		// Preselects category 1 so the grid and keyword rows fill without a click.
		type_id=1;
		getSort2(g_sql);
		getKeyWord(AppConfig.SERVER_URL, "all");//先请求主地址
	}
	
	/**
	 * Requests keyword groups for the current category from ADDRESS plus getKeywordlist, with type
	 * and, when non-null, hot as parameters. A failure against the main address retries once on
	 * the backup address; a failure there ends the chain, because ADDRESS no longer equals
	 * SERVER_URL. When a request finishes, onFinish calls init_GAttribute.
	 */
	private void getKeyWord(final String ADDRESS, String hot)
	{
		if(type_id!=-1)
		{
			HttpParams params = new HttpParams();
			params.put("type", String.valueOf(type_id));
			if(hot!=null)
			{
				params.put("hot", hot);
			}
			AppUtils.getHttpClient().get(ADDRESS+"getKeywordlist", params, true, new HttpCallBack()
			{
				
				@Override
				public void onSuccess(String t)
				{
					super.onSuccess(t);
					if(AppUtils.isValidText(t))
					{
						try
						{
							jsonToObject(t);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int errorNo, String strMsg)
				{
					super.onFailure(errorNo, strMsg);
					if(ADDRESS.equals(AppConfig.SERVER_URL))
					{
						getKeyWord(AppConfig.SERVER_BACKUP_URL, hot);//失败时改用备用地址
					}
				}
				@Override
				public void onFinish()
				{
					super.onFinish();
					init_GAttribute();
				}
			});
		}
	}
	
	/**
	 * Splits the keyword response into five groups by type_name (vender, hot, hot2, hot3, value)
	 * and ignores other types. It then rebuilds hotkey_layout in that order, with one CategoryView
	 * row for each group that holds two or more entries. The count field is read but not used.
	 * Example: three vender entries and one hot entry give only the 品牌 row.
	 */
	public void jsonToObject(String json) throws JSONException
	{
		JSONTokener jsonParser =new JSONTokener(json);
		JSONObject person=(JSONObject)jsonParser.nextValue();
		person.getInt("count");
		
		List<String> temp1=new ArrayList<String>();   //品牌
		List<String> temp2=new ArrayList<String>();   //热搜
		List<String> temp3=new ArrayList<String>();   //属性
		List<String> temp4=new ArrayList<String>();   //参数
		List<String> temp5=new ArrayList<String>();  //价格
		JSONArray brandArray = person.getJSONArray("results");
		for(int i=0;i<brandArray.length();i++)
		{
			JSONObject brand=brandArray.getJSONObject(i);
			String type_name=brand.getString("type_name");
			String vender = brand.getString("vender");
			
			if(type_name.trim().equals("vender"))
			{
				temp1.add(vender);
			}
			else if(type_name.trim().equals("hot"))
			{
				temp2.add(vender);
			}
			else if(type_name.trim().equals("hot2"))
			{
				temp3.add(vender);
			}
			else if(type_name.trim().equals("hot3"))
			{
				temp4.add(vender);
			}
			else if(type_name.trim().equals("value"))
			{
				temp5.add(vender);
			}
		}
		// Clearing the rows and resetting noVender first keeps disShow's indexes valid: when a
		// brand row exists, it is always child 0.
		hotkey_layout.removeAllViews();
		noVender=false;
		if(temp1.size()>1)
		{
            hotkey_layout.setVisibility(View.VISIBLE);
			View v=View.inflate(this, R.layout.item_key, null);
			CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
			TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
			categoryTitle.setText("品牌:");
			categoryView.add(temp1);
			categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
			{
				@Override
				public void click(RadioGroup group, int checkedId)
				{
					RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
					g_name=radioButton.getText().toString();
					ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", g_name);
					// A label containing 便携 in category 3 clears the keyword selections and
					// removes every row after the brand row. Otherwise the attribute rows are
					// requested when no row after the brand row is present.
					if(g_name.trim().contains("便携") && type_id==3)
					{
						g_key=null;
						g_key2=null;
						g_key3=null;
						disShow(1);
					}
					else
					{
						if(hotkey_layout.getChildCount()<2)
						{
							init_GAttribute();//属性栏未加载时请求属性
						}
					}
					getSort2(g_sql);
				}
			});
			hotkey_layout.addView(v);
		}
		else
		{
			// Without a brand row, every later row sits one index lower.
			noVender=true;
		}
		if(temp2.size()>1)
		{
			View v=View.inflate(this, R.layout.item_key, null);
			CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
			TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
			categoryTitle.setText("热搜:");
			categoryView.add(temp2);
			categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
			{
				@Override
				public void click(RadioGroup group, int checkedId)
				{
					RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
					g_key=radioButton.getText().toString();
					getSort2(g_sql);
					ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", g_key);
				}
			});
			hotkey_layout.addView(v);
		}
		if(temp3.size()>1)
		{
			View v=View.inflate(this, R.layout.item_key, null);
			CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
			TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
			categoryTitle.setText("属性:");
			categoryView.add(temp3);
			categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
			{
				@Override
				public void click(RadioGroup group, int checkedId)
				{
					RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
					g_key2=radioButton.getText().toString();
					getSort2(g_sql);
					ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", g_key2);
				}
			});
			hotkey_layout.addView(v);
		}
		if(temp4.size()>1)
		{
			View v=View.inflate(this, R.layout.item_key, null);
			CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
			TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
			categoryTitle.setText("参数:");
			categoryView.add(temp4);
			categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
			{
				@Override
				public void click(RadioGroup group, int checkedId)
				{
					RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
					g_key3=radioButton.getText().toString();
					getSort2(g_sql);
					ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", g_key3);
				}
			});
			hotkey_layout.addView(v);
		}
		if(temp5.size()>1)
		{
			View v=View.inflate(this, R.layout.item_key, null);
			CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
			TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
			categoryTitle.setText("价格:");
			categoryView.add(temp5);
			categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
			{
				@Override
				public void click(RadioGroup group, int checkedId)
				{
					RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
					// Splits the label at '-' with AppUtils.substringByDelimiter, taking the front
					// part as the minimum and the back part as the maximum for getSort2's mlow
					// range.
					g_minValue=AppUtils.substringByDelimiter(radioButton.getText().toString(), "-", "index", "front");
					g_maxValue=AppUtils.substringByDelimiter(radioButton.getText().toString(), "-", "index", "back");
					getSort2(g_sql);
					ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", g_minValue+"-"+g_maxValue);
				}
			});
			hotkey_layout.addView(v);
		}
	}
	
	/**
	 * Builds the LIKE pattern for t_id: type 3 gives "%003;%", which matches any t_id containing
	 * 003;. The two zeros are added whatever the digit count, so 12 gives "%0012;%".
	 */
	private String intTostr(int type)
	{
		return 	(new StringBuilder()).append("%").append("00").append(type).append(";").append("%").toString();
	}
	/**
	 * Copies the list into an array of selection arguments and returns null for a null or empty
	 * list; getSort2 always passes at least the t_id pattern, so it gets an array.
	 */
	private String[] listToStr(List<String> str)
	{
		String[] temp=null;
		if(str!=null && str.size()>=1)
		{
			temp=new String[str.size()];
			for(int i=0;i<str.size();i++)
			{
				temp[i]=str.get(i);
			}
		}
		return temp;
	}
	
	/**
	 * Builds a parameterized WHERE clause from the current selections and reads matching HotModel
	 * rows synchronously, sorted by mlow ascending. Each optional filter is appended only when
	 * AppUtils.isValidText accepts it and it is not 全部, and its arguments are added in placeholder
	 * order. Example: type_id 3, g_name "A" and g_key "B" give "t_id like ? and visible=1 and name
	 * like ? and (des like ? or name like ?) " with ["%003;%","%A%","%B%","%B%"].
	 */
	private void getSort2(String sql)
	{
		if(type_id!=-1)
		{
			StringBuffer sql1=new StringBuffer("t_id like ? and visible=1 ");
			List<String> sql2=new ArrayList<String>();
			sql2.add(intTostr(type_id));
			if(AppUtils.isValidText(g_name) && !g_name.equals("全部"))
			{
				sql1.append("and name like ? ");
				sql2.add("%"+g_name+"%");
			}
			if(AppUtils.isValidText(sql) && !sql.equals("全部"))
			{
				sql1.append("and (des like ? or name like ?) ");
				sql2.add("%"+sql+"%");
				sql2.add("%"+sql+"%");
			}
			if(AppUtils.isValidText(g_key) && !g_key.equals("全部"))
			{
				sql1.append("and (des like ? or name like ?) ");
				sql2.add("%"+g_key+"%");
				sql2.add("%"+g_key+"%");
			}
			if(AppUtils.isValidText(g_key2) && !g_key2.equals("全部"))
			{
				sql1.append("and (des like ? or name like ?) ");
				sql2.add("%"+g_key2+"%");
				sql2.add("%"+g_key2+"%");
			}
			if(AppUtils.isValidText(g_key3) && !g_key3.equals("全部"))
			{
				sql1.append("and (des like ? or name like ?) ");
				sql2.add("%"+g_key3+"%");
				sql2.add("%"+g_key3+"%");
			}
			if(AppUtils.isValidText(g_minValue) && !g_minValue.equals("全部"))
			{
				// The range clause comes last, so it needs no trailing space.
				sql1.append("and mlow>=? and mlow<=?");
				sql2.add(g_minValue);
				sql2.add(g_maxValue);
			}
			alist = SqlHelper.readFromDb(HotModel.class, sql1.toString(), listToStr(sql2), null, "mlow asc");
			// Message 2 reads the alist just stored and refreshes the grid.
			mhander.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Requests the top level of guide attributes for the current category; jsonTostr_series turns
	 * the response into the 车系 row, and a parse error is only printed, leaving the rows as they
	 * were.
	 */
	private void init_GAttribute()
	{
		HttpHander.getGuideAttribute(AppConfig.SERVER_URL, new String[] { String.valueOf(type_id)}, new CallBack()
		{
			@Override
			public void onSuccess(String str)
			{
				super.onSuccess(str);
				try
				{
					jsonTostr_series(str);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		});
	}
	/**
	 * Second level: asks for the attributes under the chosen series id and builds the 型号 row. On
	 * failure it clears the model data and removes rows from index 2 on, so no outdated 型号 or 款式
	 * row remains.
	 */
	private void getAttrType(int id)
	{
		HttpHander.getGuideAttribute(AppConfig.SERVER_URL, new String[] { String.valueOf(type_id),String.valueOf(id)}, new CallBack()
		{
			@Override
			public void onSuccess(String str)
			{
				super.onSuccess(str);
				try
				{
					jsonTostr_type(str);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String str)
			{
				super.onFailure(str);
				vender_list.clear();
				vender_map.clear();
				disShow(2);
			}
			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		});
	}
	
	/**
	 * Third level: sends the category, series id and model id; success builds the 款式 row, and
	 * failure clears the year data and trims the rows to the first three.
	 */
	private void getAttrYear(int v_id,int s_id)
	{
		HttpHander.getGuideAttribute(AppConfig.SERVER_URL, new String[] { String.valueOf(type_id),String.valueOf(v_id),String.valueOf(s_id)}, new CallBack()
		{
			@Override
			public void onSuccess(String str)
			{
				super.onSuccess(str);
				try
				{
					jsonTostr_year(str);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String str)
			{
				super.onFailure(str);
				year_list.clear();
				year_map.clear();
				disShow(3);
			}
			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		});
	}
	
	/**
	 * Removes rows from the end of hotkey_layout until count remain, with count lowered by one
	 * when there is no brand row. Rows sit at brand 0, 车系 1, 型号 2 and 款式 3, so disShow(n) keeps
	 * the levels above n. Example: with four rows and a brand row, disShow(2) removes indexes 3
	 * and 2; with noVender set it also removes index 1. A count at or above the child count
	 * removes nothing.
	 */
	private void disShow(int count)
	{
		count=noVender?count-1:count;
		for(int i=hotkey_layout.getChildCount();i>count;i--)
		{
			hotkey_layout.removeViewAt(i-1);
		}
	}
	
	/**
	 * Fills series_list and series_map, then trims hotkey_layout to the brand row, or to nothing
	 * when noVender is set. This also drops the keyword rows built by jsonToObject, and the 车系 row
	 * is appended as the next child.
	 */
	private void jsonTostr_series(String json) throws JSONException
	{
		JSONTokener jsonParser =new JSONTokener(json);
		JSONObject person=(JSONObject)jsonParser.nextValue();
		JSONArray brandArray = person.getJSONArray("results");
		series_list.clear();
		series_map.clear();
		for(int i=0;i<brandArray.length();i++)
		{
			JSONObject brand=brandArray.getJSONObject(i);
			String series = brand.getString("remark");
			int id = brand.getInt("_id");
			series_list.add(series.trim());
			series_map.put(series.trim(), id);
		}
		disShow(1);
		View v=View.inflate(this, R.layout.item_key, null);
		CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
		TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
		categoryTitle.setText("车系:");
		categoryView.add(series_list);
		categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
		{
			@Override
			public void click(RadioGroup group, int checkedId)
			{
				RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
				g_key=radioButton.getText().toString().trim();
				// 全部 drops the 型号 and 款式 rows; any other label is looked up in series_map and
				// loads the 型号 level.
				if(g_key.equals("全部"))
				{
					disShow(2);
				}
				else
				{
					venderid=series_map.get(g_key);
					getAttrType(venderid);
				}
				// The model selection belonged to the previous series, so it is cleared before
				// querying.
				g_key2=null;
				getSort2(g_sql);
			}
		});
		hotkey_layout.addView(v);
	}
	
	/**
	 * Trims the rows to the first two and builds the 型号 row, which lands at index 2; unlike the 款式
	 * row, it is added even when the list is empty or has one entry.
	 */
	private void jsonTostr_type(String json) throws JSONException
	{
		JSONTokener jsonParser =new JSONTokener(json);
		JSONObject person=(JSONObject)jsonParser.nextValue();
		JSONArray brandArray = person.getJSONArray("results");
		vender_list.clear();
		vender_map.clear();
		disShow(2);
		for(int i=0;i<brandArray.length();i++)
		{
			JSONObject brand=brandArray.getJSONObject(i);
			String series = brand.getString("remark");
			int id = brand.getInt("_id");
			vender_list.add(series.trim());
			vender_map.put(series.trim(), id);
		}
		View v=View.inflate(this, R.layout.item_key, null);
		CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
		TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
		categoryTitle.setText("型号:");
		categoryView.add(vender_list);
		categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
		{
			@Override
			public void click(RadioGroup group, int checkedId)
			{
				RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
				g_key2=radioButton.getText().toString().trim();
				if(g_key2.equals("全部"))
				{
					disShow(3);
				}
				else
				{
					// The model's id is paired with the series id saved in venderid to request the
					// 款式 level.
					seriesid=vender_map.get(g_key2);
					getAttrYear(venderid, seriesid);
				}
				// A new model invalidates the earlier year choice, so g_key3 is cleared before the
				// query.
				g_key3=null;
				getSort2(g_sql);
			}
		});
		hotkey_layout.addView(v);
	}
	
	/**
	 * Fills the year data, trims the rows to the first three and appends the 款式 row only when
	 * there are at least two entries; with fewer, no row is shown.
	 */
	private void jsonTostr_year(String json) throws JSONException
	{
		JSONTokener jsonParser =new JSONTokener(json);
		JSONObject person=(JSONObject)jsonParser.nextValue();
		JSONArray brandArray = person.getJSONArray("results");
		year_list.clear();
		year_map.clear();
		disShow(3);
		for(int i=0;i<brandArray.length();i++)
		{
			JSONObject brand=brandArray.getJSONObject(i);
			String series = brand.getString("remark");
			int id = brand.getInt("_id");
			year_list.add(series.trim());
			year_map.put(series.trim(), id);
		}
		if(year_list.size()>=2)
		{
			View v=View.inflate(this, R.layout.item_key, null);
			CategoryView categoryView=(CategoryView)v.findViewById(R.id.category_view);
			TextView categoryTitle=(TextView)v.findViewById(R.id.category_title);
			categoryTitle.setText("款式:");
			categoryView.add(year_list);
			categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener()
			{
				@Override
				public void click(RadioGroup group, int checkedId)
				{
					RadioButton radioButton=(RadioButton)group.findViewById(checkedId);
					g_key3=radioButton.getText().toString().trim();
					if(g_key3.equals("全部"))
					{
						
					}
					getSort2(g_sql);
				}
			});
			hotkey_layout.addView(v);
		}
	}
	
	/**
	 * Starts loading the autocomplete names, then sets up the text field; the names arrive through
	 * message 1 only after onCreate returns, by which time mtxt is assigned.
	 */
	private void init()
	{
		getSort();
		initauto();
	}
	
	/*** 
	 * 初始化设置
	 */
	private void initauto()
	{
		// Suggestions appear after two typed characters; picking one runs a free-text search
		// through getSort2 with the chosen name.
		mtxt = (AutoCompleteTextView) findViewById(R.id.multiAuto);
		mtxt.setThreshold(2);
		mtxt.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView text = (TextView) view;
				final String name = text.getText().toString();
				search(name);
			}
		});
	}

	/**
	 * On a background thread, reads every visible HotModel ordered by c_id and collects their
	 * names into strDate for the autocomplete list. Message 1 is sent even when nothing is found,
	 * leaving strDate as it was.
	 */
	private void getSort()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				List alist = SqlHelper.readFromDb(HotModel.class, "visible=?", new String[]{"1"}, null, "c_id asc");
				if (alist != null && alist.size() > 0)
				{
					strDate.clear();
					for(int i=0;i<alist.size();i++)
					{
						HotModel pModel=(HotModel)alist.get(i);
						if(pModel!=null)
						{
							strDate.add(pModel.name);
						}
					}
				}
				mhander.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created with the default constructor while the activity is built on the main thread, so
	 * handleMessage runs on the main looper; background and query results reach the views this
	 * way.
	 */
	private Handler mhander = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// A new adapter wraps strDate on each load.
				autoadapter = new ArrayAdapter<String>(FiltrationActivity.this, R.layout.item_multi,strDate);
				if(mtxt!=null)
				{
					mtxt.setAdapter(autoadapter);
				}
				break;
			case 2:
				if(adapter!=null)
				{
					adapter.setItems(alist);
				}
				// A null or empty result swaps the grid for the empty view.
				if ((alist == null) || (alist.size() < 1))
				{
					grid_empty.setVisibility(View.VISIBLE);
					grid_sort.setVisibility(View.GONE);
				}
				else
				{
					grid_empty.setVisibility(View.GONE);
					grid_sort.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Uses the text as the free-text term in getSort2, matched against des or name; it does
	 * nothing while type_id is -1.
	 */
	private void search(String name)
	{
		getSort2(name);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.txt_back:  //返回
			finish();
			break;
		case R.id.btn_search://搜索
			// Searches whatever is typed, without waiting for a suggestion.
			String name=mtxt.getText().toString();
			KeyboardUtil.hideKeyboard(this);
			search(name);
			break;
		case R.id.lable_more:
			// Hides or shows both option areas and flips the label; the reported event text equals
			// the label just set.
			if(isShowing)
			{
				isShowing=false;
				lable_more.setText("显示选项");
				layout_sort.setVisibility(View.GONE);
				keylayout.setVisibility(View.GONE);
				ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", "显示选项");
			}
			else
			{
				isShowing=true;
				lable_more.setText("隐藏选项");
				layout_sort.setVisibility(View.VISIBLE);
				keylayout.setVisibility(View.VISIBLE);
				ReportUtil.onEventLabel(FiltrationActivity.this, "onClick", "隐藏选项");
			}
			break;
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Closes the screen when AppConfig.isMainShown is set; finish() does not return early, so
	 * notifyDataSetChanged still runs afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
		if(AppConfig.isMainShown)
		{
			finish();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
	}
}
