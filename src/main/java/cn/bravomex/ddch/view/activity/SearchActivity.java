/*
 * Runs a product search screen: typed text, a category tap or a chain of filter rows each rebuild
 * a query over locally stored HotModel rows through SqlHelper, and the matches fill a grid whose
 * items open ProductDetails. Network callbacks fill a category bar and then rows of choices in
 * hotkey_layout. Each tap stores its value in shared fields (type_id, g_name, g_key, g_key2,
 * g_key3 and the price bounds) that getSort2 reads to build its WHERE clause. Series, model and
 * style rows are requested one after another, each request using the ID picked in the row before.
 * Those rows are later trimmed by child index, so the order in which rows are added matters.
 * Results and autocomplete names reach the UI through mhander messages 1 to 3.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.utils.SystemTool;
import cn.bravomex.ddch.view.widget.adapter.HotAdapter;
import cn.bravomex.ddch.view.widget.view.CategoryView;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private static final String TAG = SearchActivity.class.getSimpleName();

    private ImageView txt_back;
    private GridView grid_sort;
    private HotAdapter adapter;
    /**
     * Passed to getSort2 as its keyword argument by every filter tap; while it is empty or "全部"
     * getSort2 adds no clause for it.
     */
    private String g_sql = "";
    private AutoCompleteTextView mtxt;
    private Button btn_search;
    private LinearLayout grid_empty;
    private LinearLayout hotkey_layout;
    private ArrayAdapter<String> autoadapter;
    private CategoryView category_search_type;
    /**
     * -1 means no category is selected; getSort2 and getKeyWord do nothing while it holds -1.
     */
    private int type_id = -1;
    /**
     * Current filter picks read by getSort2; a null, empty or "全部" value adds no condition. g_key
     * is written by both the hot-search row and the series row, so the later tap wins.
     */
    private String g_name = null;
    private String g_key = null;
    private String g_key2 = null;
    private String g_key3 = null;
    private String g_minValue = null;
    private String g_maxValue = null;
    /**
     * Each list holds the labels shown in a row, and the matching map turns a tapped label back
     * into its server _id. Labels are trimmed before they are stored, so lookups must use trimmed
     * text.
     */
    private List<String> type_list = new ArrayList<String>();
    private List<String> vender_list = new ArrayList<String>();
    private List<String> series_list = new ArrayList<String>();
    private List<String> year_list = new ArrayList<String>();
    private Map<String, Integer> type_map = new HashMap<String, Integer>();
    private Map<String, Integer> vender_map = new HashMap<String, Integer>();
    private Map<String, Integer> series_map = new HashMap<String, Integer>();
    private Map<String, Integer> year_map = new HashMap<String, Integer>();
    /**
     * One timer runs every debounce task; each text change queues a new task, and tasks already
     * queued are not cancelled.
     */
    private Timer mTimer = new Timer();
    /**
     * venderid is set from series_map and seriesid from vender_map. getAttrYear needs both, so a
     * model tap depends on a series tap having happened first.
     */
    private int venderid;
    private int seriesid;
    /**
     * True when the last keyword response had fewer than two brand entries and no brand row was
     * added; disShow and the row-removal switches use it to choose which index to remove.
     */
    private boolean noVender = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        // Tells the push SDK the app has started, so that it can handle push messages for this
        // screen.
        PushAgent.getInstance(this).onAppStart();
        txt_back = (ImageView) findViewById(R.id.txt_back);
        txt_back.setOnClickListener(this);
        grid_sort = (GridView) findViewById(R.id.grid_sort);
        grid_empty = (LinearLayout) findViewById(R.id.grid_empty);
        hotkey_layout = (LinearLayout) findViewById(R.id.hotkey_layout);
        category_search_type = (CategoryView) findViewById(R.id.category_search_type);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        // alist is still null here; the grid gets real data later through updateList when message
        // 2 is handled.
        adapter = new HotAdapter(this, alist);
        adapter.setImageWidth(Variable.Width / 2);
        grid_sort.setAdapter(adapter);
        grid_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ent = new Intent(SearchActivity.this, ProductDetails.class);
                // Opens the tapped product, passing its c_id under "code_id".
                if (alist.size() > position - 1) {
                    ent.putExtra("code_id", ((HotModel) alist.get(position)).c_id);
                    SearchActivity.this.startActivity(ent);
                }
            }
        });
        init();
        // Requests the category list; jsonTokey turns the reply into the category bar. A parse
        // failure is only printed, which leaves the bar empty.
        HttpHander.getInfo("4", "http://203.0.113.10:8080/server/", new CallBack() {
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    jsonTokey(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);

    }

    /**
     * Debounces typing: 500 ms after a change, message 3 runs search(keyWord) on the main thread,
     * using whatever keyWord holds by then.
     */
    private void startTimer() {

        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mhander.sendEmptyMessage(3);
            }
        }, 500);

    }

    /**
     * Reads "type_info" as a comma-separated list of category names into type_list. Both
     * "type_info" and "remark" must be present, because JSONObject.getString throws JSONException
     * when a key is missing.
     */
    private void jsonTokey(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        String info = pairDataEntry.getString("type_info");
        pairDataEntry.getString("remark");
        type_list.clear();
        // Takes the token before the comma and keeps the rest, for example "A,B" gives "A" and
        // then "B". It stops once the rest is blank or a token comes back empty.
        while (GlobalFunction.isNotEmpty(info.trim())) {
            String temp = GlobalFunction.spliteString(info, ",", "index", "front");
            info = GlobalFunction.spliteString(info, ",", "index", "back");
            if (GlobalFunction.isNotEmpty(temp))
                type_list.add(temp);
            else
                break;
        }
        category_search_type.add(type_list, false);
        // Tapping a category runs a plain text search on its label, without setting type_id.
        category_search_type.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

            @Override
            public void click(RadioGroup group, int checkID) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                final String value = radioButton.getText().toString().trim();
                search(value);
            }
        });
    }

    /**
     * Builds the category bar from a "results" array of {remark, _id}, mapping each trimmed remark
     * to its id so that a tap can set type_id.
     */
    private void jsonTostr(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject oschinaObject = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = oschinaObject.getJSONArray("results");
        type_list.clear();
        type_map.clear();
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject curSer = brandArray.getJSONObject(i);
            String series = curSer.getString("remark");
            int id = curSer.getInt("_id");
            type_list.add(series.trim());
            type_map.put(series.trim(), id);
        }
        category_search_type.add(type_list);
        category_search_type.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

            @Override
            public void click(RadioGroup group, int checkID) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                final String value = radioButton.getText().toString().trim();
                // Every brand and keyword filter is cleared on a category change, so picks from
                // the previous category never leak into the new query.
                g_name = null;
                g_key = null;
                g_key2 = null;
                g_key3 = null;
                // "全部" drops the category filter, clears all filter rows and reloads the
                // autocomplete names through getSort.
                if (value.equals("全部")) {
                    type_id = -1;
                    hotkey_layout.removeAllViews();
                    getSort();

                }
                else {
                    // Any other label must be a key of type_map, since unboxing a missing entry
                    // throws NullPointerException.
                    type_id = type_map.get(value);
                    getSort2(g_sql);
                    getKeyWord("http://203.0.113.10:8080/server/", "all");
                }

            }
        });
    }

    /**
     * Requests keyword groups for the current type_id. hot is sent only when non-null. Nothing is
     * sent while offline or when no category is chosen.
     */
    private void getKeyWord(final String ADDRESS, final String hot) {
        if (SystemStates.getInstance().isNetworkConnected() && type_id != -1) {
            HttpParams params = new HttpParams();
            params.put("type", String.valueOf(type_id));
            if (hot != null) {
                params.put("hot", hot);
            }
            KJFrameFunction.getKJHttp().get(ADDRESS + "getKeywordlist", params, true, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    if (GlobalFunction.isNotEmpty(t)) {
                        try {
                            jsonToObject(t);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    if (ADDRESS.equals("http://203.0.113.10:8080/server/")) {
                        getKeyWord("http://203.0.113.10:8080/server2/", hot);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    init_GAttribute();
                }
            });
        }
    }

    /**
     * Sorts each result into one of five groups by its trimmed type_name: "vender", "hot", "hot2",
     * "hot3" and "value". Other type names are dropped. "count" must be present or getInt throws,
     * although its value is not used.
     */
    public void jsonToObject(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject oschinaObject = (JSONObject) jsonParser.nextValue();
        oschinaObject.getInt("count");
        List<String> temp1 = new ArrayList<String>();
        List<String> temp2 = new ArrayList<String>();
        List<String> temp3 = new ArrayList<String>();
        List<String> temp4 = new ArrayList<String>();
        List<String> temp5 = new ArrayList<String>();
        JSONArray brandArray = oschinaObject.getJSONArray("results");
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject curSer = brandArray.getJSONObject(i);
            String type_name = curSer.getString("type_name");
            String vender = curSer.getString("vender");
            if (type_name.trim().equals("vender"))
                temp1.add(vender);
            else if (type_name.trim().equals("hot"))
                temp2.add(vender);
            else if (type_name.trim().equals("hot2"))
                temp3.add(vender);
            else if (type_name.trim().equals("hot3"))
                temp4.add(vender);
            else if (type_name.trim().equals("value"))
                temp5.add(vender);

        }

        // Clears all rows first, so the brand row, when it is added, always sits at index 0, which
        // the index-based removal elsewhere depends on.
        hotkey_layout.removeAllViews();
        noVender = false;
        // A group needs at least two entries to get a row. With one brand entry, for example, no
        // row is shown and noVender becomes true.
        if (temp1.size() > 1) {
            hotkey_layout.setVisibility(View.VISIBLE);
            View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("品牌:");
            categoryView.add(temp1);
            // A brand tap filters product names through g_name, requeries, and logs the label as
            // an analytics event.
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkID) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                    g_name = radioButton.getText().toString();
                    getSort2(g_sql);
                    UmengAnalytics.onEvent(SearchActivity.this, "onClick", g_name);
                }
            });
            hotkey_layout.addView(v);
        }
        else {
            noVender = true;
        }

        // The hot, attribute and parameter groups build their rows the same way, each setting its
        // own field (g_key, g_key2 or g_key3) before requerying, so rows are appended only for the
        // groups present.
        if (temp2.size() > 1) {
            View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("热搜:");
            categoryView.add(temp2);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkID) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                    g_key = radioButton.getText().toString();
                    getSort2(g_sql);
                    UmengAnalytics.onEvent(SearchActivity.this, "onClick", g_key);
                }
            });
            hotkey_layout.addView(v);
        }
        if (temp3.size() > 1) {
            View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("属性:");
            categoryView.add(temp3);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkID) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                    g_key2 = radioButton.getText().toString();
                    getSort2(g_sql);
                    UmengAnalytics.onEvent(SearchActivity.this, "onClick", g_key2);
                }
            });
            hotkey_layout.addView(v);
        }
        if (temp4.size() > 1) {
            View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("参数:");
            categoryView.add(temp4);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkID) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                    g_key3 = radioButton.getText().toString();
                    getSort2(g_sql);
                    UmengAnalytics.onEvent(SearchActivity.this, "onClick", g_key3);
                }
            });
            hotkey_layout.addView(v);
        }
        if (temp5.size() > 1) {
            View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("价格:");
            categoryView.add(temp5);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkID) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                    // The price label is split at "-" into g_minValue and g_maxValue, which
                    // getSort2 uses as inclusive bounds on mlow.
                    g_minValue = GlobalFunction.spliteString(radioButton.getText().toString(), "-", "index", "front");
                    g_maxValue = GlobalFunction.spliteString(radioButton.getText().toString(), "-", "index", "back");
                    getSort2(g_sql);
                    UmengAnalytics.onEvent(SearchActivity.this, "onClick", g_minValue + "-" + g_maxValue);
                }
            });
            hotkey_layout.addView(v);
        }

    }

    /**
     * Builds the LIKE pattern for t_id: type 5 gives "%005;%" and type 12 gives "%0012;%",
     * matching any t_id that contains that text.
     */
    private String intTostr(int type) {
        return "%00" + type + ";%";
    }

    /**
     * Returns null for a null or empty list, so a query without placeholders gets null selection
     * arguments instead of an empty array.
     */
    private String[] listToStr(List<String> list) {
        String[] temp = null;
        if (list != null && list.size() >= 1) {
            temp = new String[list.size()];
            for (int j = 0; j < list.size(); j++) {
                temp[j] = list.get(j);
            }
        }
        return temp;

    }

    /**
     * Builds the filtered WHERE clause and its arguments in matching order. With type_id 3 and
     * g_name "X" only, it gives "t_id like ? and visible=1 and name like ? " with ["%003;%",
     * "%X%"].
     */
    private void getSort2(final String sql) {
        if (type_id != -1) {
            StringBuffer sql1 = new StringBuffer();
            sql1.append("t_id like ? and visible=1 ");
            List<String> sql2 = new ArrayList<String>();
            sql2.add(intTostr(type_id));
            if (GlobalFunction.isNotEmpty(g_name) && !g_name.equals("全部")) {
                sql1.append("and name like ? ");
                sql2.add("%" + g_name + "%");
            }
            if (GlobalFunction.isNotEmpty(sql) && !sql.equals("全部")) {
                // Each keyword is bound twice because it fills both des and name placeholders.
                sql1.append("and (des like ? or name like ?) ");
                sql2.add("%" + sql + "%");
                sql2.add("%" + sql + "%");
            }
            if (GlobalFunction.isNotEmpty(g_key) && !g_key.equals("全部")) {
                sql1.append("and (des like ? or name like ?) ");
                sql2.add("%" + g_key + "%");
                sql2.add("%" + g_key + "%");
            }

            if (GlobalFunction.isNotEmpty(g_key2) && !g_key2.equals("全部")) {
                sql1.append("and (des like ? or name like ?) ");
                sql2.add("%" + g_key2 + "%");
                sql2.add("%" + g_key2 + "%");
            }

            if (GlobalFunction.isNotEmpty(g_key3) && !g_key3.equals("全部")) {
                sql1.append("and (des like ? or name like ?) ");
                sql2.add("%" + g_key3 + "%");
                sql2.add("%" + g_key3 + "%");
            }
            // The price clause is keyed on g_minValue only; g_maxValue is bound as the upper limit
            // without its own check.
            if (GlobalFunction.isNotEmpty(g_minValue) && !g_minValue.equals("全部")) {
                sql1.append("and mlow>=? and mlow<=?");
                sql2.add(g_minValue);
                sql2.add(g_maxValue);
            }
            // The query runs on the calling thread, which is the main thread for every tap
            // handler. Message 2 then refreshes the grid and shows the count.
            alist = SqlHelper.readFromDb(HotModel.class, sql1.toString(), listToStr(sql2), null, "mlow asc");
            mhander.sendEmptyMessage(2);
        }
    }

    /**
     * Requests the series for type_id (a one-element ID array); the reply becomes a series row
     * appended by jsonTostr_series.
     */
    private void init_GAttribute() {
        HttpHander.getGuideAttribute("http://203.0.113.10:8080/server/", new String[] { String.valueOf(type_id) }, new CallBack() {
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    jsonTostr_series(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                super.onFinish();
            }

        });
    }

    // 型号
    private void getAttrType(int id) {
        // Requests models for type_id plus the chosen series ID (a two-element ID array); the
        // reply becomes the model row.
        HttpHander.getGuideAttribute("http://203.0.113.10:8080/server/", new String[] { String.valueOf(type_id), String.valueOf(id) }, new CallBack() {
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    jsonTostr_type(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the model data is cleared and the row at index 2 is removed when it
            // exists.
            public void onFailure(String str) {
                super.onFailure(str);
                vender_list.clear();
                vender_map.clear();
                if (hotkey_layout.getChildCount() > 2) {
                    hotkey_layout.removeViewAt(2);
                }
            }

            public void onFinish() {
                super.onFinish();
            }

        });
    }

    // 款式
    private void getAttrYear(int v_id, int s_id) {
        // Requests styles for type_id, venderid and seriesid (a three-element ID array); the reply
        // becomes the style row.
        HttpHander.getGuideAttribute("http://203.0.113.10:8080/server/", new String[] { String.valueOf(type_id), String.valueOf(v_id), String.valueOf(s_id) }, new CallBack() {
            public void onSuccess(String str) {
                super.onSuccess(str);
                try {
                    jsonTostr_year(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the style data is cleared and the row at index 3 is removed when it
            // exists.
            public void onFailure(String str) {
                super.onFailure(str);
                year_list.clear();
                year_map.clear();
                if (hotkey_layout.getChildCount() > 3) {
                    hotkey_layout.removeViewAt(3);
                }

            }

            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Loads series labels and IDs from "results", then appends a series row at the end of
     * hotkey_layout.
     */
    private void jsonTostr_series(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject oschinaObject = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = oschinaObject.getJSONArray("results");
        series_list.clear();
        series_map.clear();
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject curSer = brandArray.getJSONObject(i);
            String series = curSer.getString("remark");
            int id = curSer.getInt("_id");
            series_list.add(series.trim());
            series_map.put(series.trim(), id);
        }
        View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
        CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
        TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
        categoryTitle.setText("车系:");
        categoryView.add(series_list);
        categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

            @Override
            public void click(RadioGroup group, int checkID) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                g_key = radioButton.getText().toString().trim();
                // "全部" removes the rows below through disShow; any other label must be a key of
                // series_map, or unboxing throws NullPointerException.
                if (g_key.equals("全部")) {
                    disShow();
                }
                else {
                    venderid = series_map.get(g_key);
                    getAttrType(venderid);
                }
                // A new series makes any earlier model pick invalid, so g_key2 is cleared before
                // the requery.
                g_key2 = null;
                getSort2(g_sql);
            }
        });
        hotkey_layout.addView(v);
    }

    // Removes the rows added below the selected one (falls through on purpose)
    private void disShow() {
        // Five rows with noVender false removes indices 4, 3 and 2, leaving two rows. Three rows
        // with noVender true removes index 2 and then index 1, leaving one. A count of 0, 1 or 6
        // or more removes nothing.
        switch (hotkey_layout.getChildCount()) {
        case 5:
            hotkey_layout.removeViewAt(4);
        case 4:
            hotkey_layout.removeViewAt(3);
        case 3:
            hotkey_layout.removeViewAt(2);
        case 2:
            if (noVender) {
                hotkey_layout.removeViewAt(1);
            }

            break;
        }
    }

    /**
     * Replaces any model and style rows with a new model row: disShow trims the layout first, then
     * the new row is appended.
     */
    private void jsonTostr_type(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject oschinaObject = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = oschinaObject.getJSONArray("results");
        vender_list.clear();
        vender_map.clear();
        disShow();
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject curSer = brandArray.getJSONObject(i);
            String series = curSer.getString("remark");
            int id = curSer.getInt("_id");
            vender_list.add(series.trim());
            vender_map.put(series.trim(), id);
        }
        View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
        CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
        TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
        categoryTitle.setText("型号:");
        categoryView.add(vender_list);
        categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

            @Override
            public void click(RadioGroup group, int checkID) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                g_key2 = radioButton.getText().toString().trim();
                // For "全部", a count of 5 removes index 4 and then 3, and a count of 4 removes
                // index 3. Counts of 3, 4 and 5 then go on to the noVender check. Any other count
                // clears g_key3, requeries and returns at once.
                if (g_key2.equals("全部")) {
                    switch (hotkey_layout.getChildCount()) {
                    case 5:
                        hotkey_layout.removeViewAt(4);
                    case 4:
                        hotkey_layout.removeViewAt(3);
                    case 3:
                        break;
                    default:
                        g_key3 = null;
                        getSort2(g_sql);
                        return;

                    }
                    if (noVender) {
                        hotkey_layout.removeViewAt(2);
                    }
                }
                else {
                    // Looks up the model's ID and asks for its styles; any other label must be a
                    // key of vender_map.
                    seriesid = vender_map.get(g_key2);
                    getAttrYear(venderid, seriesid);
                }
                // A model change makes any earlier style pick invalid, so g_key3 is cleared before
                // the requery.
                g_key3 = null;
                getSort2(g_sql);
            }
        });
        hotkey_layout.addView(v);
    }

    /**
     * Loads style labels and IDs. A row is built only when at least two styles come back; with
     * fewer, the layout is left as it is.
     */
    private void jsonTostr_year(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject oschinaObject = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = oschinaObject.getJSONArray("results");
        year_list.clear();
        year_map.clear();
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject curSer = brandArray.getJSONObject(i);
            String series = curSer.getString("remark");
            int id = curSer.getInt("_id");
            year_list.add(series.trim());
            year_map.put(series.trim(), id);
        }
        if (year_list.size() >= 2) {
            // Removes rows from index 4 down to 3 and, with noVender, also index 2, before the new
            // style row is appended in their place.
            switch (hotkey_layout.getChildCount()) {
            case 5:
                hotkey_layout.removeViewAt(4);
            case 4:
                hotkey_layout.removeViewAt(3);
            case 3:
                if (noVender) {
                    hotkey_layout.removeViewAt(2);
                }
                break;
            }
            View v = View.inflate(SearchActivity.this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("款式:");
            categoryView.add(year_list);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkID) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkID);
                    g_key3 = radioButton.getText().toString().trim();
                    // Nothing extra is needed for "全部", because getSort2 already ignores a g_key3
                    // equal to "全部".
                    if (g_key3.equals("全部")) {
                    }
                    getSort2(g_sql);
                }
            });
            hotkey_layout.addView(v);
        }

    }

    /**
     * Shows the grid, hides the empty view, and wires up the autocomplete box.
     */
    private void init() {
        grid_empty.setVisibility(View.GONE);
        grid_sort.setVisibility(View.VISIBLE);
        initauto();

    }

    private void initauto() {
        mtxt = (AutoCompleteTextView) findViewById(R.id.multiAuto);

        mtxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change in trimmed text starts a debounced search. The untrimmed text is
                // stored, so a later edit that only adds spaces still counts as a change.
                if (!keyWord.equals(s.toString().trim())) {
                    keyWord = s.toString();
                    startTimer();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Picking a suggestion searches on its text right away, with no timer.
        mtxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView text = (TextView) view;
                String name = text.getText().toString();
                search(name);
            }
        });
    }

    /**
     * Loads every visible product name, ordered by c_id, on a background thread for the
     * autocomplete list. Message 1 then hands the list to the main thread.
     */
    private void getSort() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This local alist shadows the field, so loading names never changes the grid's
                // results.
                List<?> alist = SqlHelper.readFromDb(HotModel.class, "visible=?", new String[] { "1" }, null, "c_id asc");
                if (alist != null && alist.size() > 0) {
                    strDate = new String[alist.size()];
                    for (int i = 0; i < alist.size(); i++) {
                        HotModel pModel = (HotModel) alist.get(i);
                        if (pModel != null) {
                            strDate[i] = pModel.name;
                        }
                    }
                }
                // Message 1 is sent even when nothing was read, so the adapter is rebuilt from
                // whatever strDate already holds.
                mhander.sendEmptyMessage(1);

            }
        }).start();
    }

    /**
     * Searches all visible products, ignoring type and filter rows. "abc" gives "visible=1 and
     * (des like ? or name like ?) " with ["%abc%", "%abc%"], ordered by mlow ascending.
     */
    private void search(String sql) {
        StringBuffer sql1 = new StringBuffer();
        sql1.append("visible=1 ");
        List<String> sql2 = new ArrayList<String>();
        if (GlobalFunction.isNotEmpty(sql) && !sql.equals("全部")) {
            sql1.append("and (des like ? or name like ?) ");
            sql2.add("%" + sql + "%");
            sql2.add("%" + sql + "%");
        }
        alist = SqlHelper.readFromDb(HotModel.class, sql1.toString(), listToStr(sql2), null, "mlow asc");
        mhander.sendEmptyMessage(2);
    }

    /**
     * Created during construction on the main thread, so its messages run there. 1 installs the
     * autocomplete names, 2 shows the current alist and a count toast, and 3 runs the debounced
     * search.
     */
    private Handler mhander = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                autoadapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.item_multi, strDate);
                mtxt.setAdapter(autoadapter);
                break;
            case 2:
                if (adapter != null) {
                    // The grid gets the new list first; the toast then reports either no matches
                    // or the match count.
                    adapter.updateList(alist);
                }
                if (alist == null || alist.size() < 1) {
                    GlobalFunction.InfoText(SearchActivity.this, "没有搜索到相关商品");
                }
                else {
                    GlobalFunction.InfoText(SearchActivity.this, "搜索到" + alist.size() + "个商品");
                }
                break;
            case 3:
                search(keyWord);
                break;
            }
        }
    };
    /**
     * strDate holds the autocomplete names. alist is the current result list, replaced by each
     * query and read by the grid click handler. keyWord is the last text seen by the watcher.
     */
    private String[] strDate;
    private List alist;
    private String keyWord = "";

    /**
     * The back arrow closes the screen. The search button logs an analytics event, hides the
     * keyboard and searches the box's raw text.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.txt_back:
            finish();
            break;
        case R.id.btn_search:
            UmengAnalytics.onEvent(SearchActivity.this, "onClick", "按键搜索");
            String name = mtxt.getText().toString();
            SystemTool.hideKeyBoard(SearchActivity.this);
            search(name);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.clearKJB();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onPageStart(TAG);
        UmengAnalytics.onResume(this);
        // finish does not return from this method, so the adapter refresh below still runs while
        // the screen is closing.
        if (Variable.NeedClose)
            finish();
        // Redraws the grid on every resume, using data already held by the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(TAG);
        UmengAnalytics.onPause(this);
    }

}
