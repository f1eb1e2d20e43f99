/*
 * Shows a grid of products for one category (the "type_id" intent extra), read from the local
 * database through SqlHelper, and lets the user narrow and reorder it. onCreate shows a loading
 * dialog and calls init, which runs the first query sorted by price and requests the server
 * keyword list. jsonToObject turns that list into rows of choices in hotkey_layout, and the
 * vender, model and year rows are then loaded one after another, each pick fetching the next
 * level. Every pick stores its value in one of the g_* fields, and getSort2 rebuilds the query
 * from all of them together with the sort order kept in g_sql. Results land in alist, and mhander
 * then refreshes the grid on the main thread.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.InfoModel;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.SystemStates;
import cn.bravomex.ddch.view.dialog.MyDialog;
import cn.bravomex.ddch.view.widget.adapter.HotAdapter;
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
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * The g_* fields are shared filter state: every picker writes one of them and getSort2 reads them
 * all, so a filter stays active until its own row resets it or sets it to "全部".
 */
public class SortActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SortActivity.class.getSimpleName();

    private ImageView txt_back; // 返回按钮
    private TextView lable_name, lable_edit;// 标题文字
    private TextView txt_showkey;// 展示选择项目
    private GridView grid_sort;
    private LinearLayout grid_empty;
    private LinearLayout hotkey_layout;// 性质栏热词布局

    private Spinner sp;
    private ArrayAdapter<String> spinner_adapter;
    private LinearLayout keylayout;

    private LinearLayout sort_layout1, sort_layout2;// 筛选控制组件
    private TextView txt_sort1, txt_sort2;// 筛选控制组件

    private MyDialog dialog;
    /**
     * Category id from the launching intent; -1 means none was given, and then init and getKeyWord
     * do nothing.
     */
    private int type_id = -1;

    private HotAdapter adapter;
    /**
     * Current query result, replaced by each getSort variant; the grid click listener casts its
     * items to HotModel.
     */
    private List<?> alist;

    /**
     * Direction flags for the price and sales toggles; true means the next click sorts descending.
     * init sets both to true, so the first click on either control gives "desc".
     */
    private boolean isSort1Up = false;
    private boolean isSort2Up = true;

    /**
     * Backs the spinner; only the "全部" entry is added here, at position 0.
     */
    private List<String> arrayList = new ArrayList<String>();
    private List<String> arrayList1 = new ArrayList<String>();
    private List<String> arrayList2 = new ArrayList<String>();

    /**
     * Current ORDER BY text such as "mlow asc". It is kept so that later filter picks reuse the
     * sort the user last chose.
     */
    private String g_sql = "";

    /**
     * Null or "全部" means no filter for that field; getSort2 checks both cases.
     */
    private String g_name = null;
    private String g_key = null;
    private String g_key2 = null;
    private String g_key3 = null;

    /**
     * The ids are looked up from the names the user picked, and getAttrYear and the year picker
     * reuse them later.
     */
    private String g_vender = null;
    private int venderid;
    private String g_series = null;
    private int seriesid;
    private String g_year = null;
    private String g_minValue = null, g_maxValue = null;

    /**
     * Posting message 1 after each query keeps UI work in handleMessage, separate from where alist
     * is filled.
     */
    private Handler mhander = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

            // Closes the loading dialog opened in onCreate, then hands the new list to the
            // adapter.
            case 1:
                if (dialog.isShowing())
                    dialog.dismiss();

                if (adapter != null) {
                    adapter.updateList(alist);
                }

                // A null or empty result swaps the grid for the empty view; any other result
                // restores the grid.
                if (alist == null || alist.size() < 1) {
                    grid_empty.setVisibility(View.VISIBLE);
                    grid_sort.setVisibility(View.GONE);
                } else {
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
     * Each name list keeps the trimmed "remark" values in server order, for display. The maps
     * below turn a picked name back into its "_id"; if names repeat, the map keeps the last id.
     */
    private List<String> datas_vender = new ArrayList<String>();// 车系
    private List<String> datas_type = new ArrayList<String>();// 型号
    private List<String> datas_year = new ArrayList<String>();// 年份
    private Map<String, Integer> venderList = new HashMap<String, Integer>();
    private Map<String, Integer> typesList = new HashMap<String, Integer>();
    private Map<String, Integer> yearsList = new HashMap<String, Integer>();

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sort_main);

        // Registers this screen's start with the Umeng push agent.
        PushAgent.getInstance(this).onAppStart();

        grid_empty = (LinearLayout) findViewById(R.id.grid_empty);
        grid_sort = (GridView) findViewById(R.id.grid_sort);

        txt_back = (ImageView) findViewById(R.id.txt_back);
        txt_back.setOnClickListener(this);

        lable_name = (TextView) findViewById(R.id.lable_name);
        lable_name.setText(R.string.label_sort);
        lable_edit = (TextView) findViewById(R.id.lable_more);

        sort_layout1 = (LinearLayout) findViewById(R.id.sort_layout1);
        sort_layout2 = (LinearLayout) findViewById(R.id.sort_layout2);
        sort_layout1.setOnClickListener(this);
        sort_layout2.setOnClickListener(this);
        txt_sort1 = (TextView) findViewById(R.id.sort_layout1_info);
        txt_sort2 = (TextView) findViewById(R.id.sort_layout2_info);

        keylayout = (LinearLayout) findViewById(R.id.keylayout);
        txt_showkey = (TextView) findViewById(R.id.txt_showkey);
        txt_showkey.setOnClickListener(this);
        // The key-toggle text starts hidden, so keylayout can only be switched through onClick
        // once something makes it visible.
        txt_showkey.setVisibility(View.GONE);
        hotkey_layout = (LinearLayout) findViewById(R.id.hotkey_layout);

        sp = (Spinner) findViewById(R.id.spinner_key);
        arrayList.add("全部");
        spinner_adapter = new ArrayAdapter<String>(SortActivity.this, R.layout.spinner_item, arrayList);
        sp.setAdapter(spinner_adapter);
        // Android usually reports the first selection (position 0) after layout, so this listener
        // can run a query with no name filter before the user touches the spinner.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = parent.getItemAtPosition(position).toString();

                // Position 0 is the "全部" entry, which means no name filter; any other position
                // filters by that item's text.
                if (position == 0)
                    g_name = null;
                else
                    g_name = key;

                // Unlike getSort2, this path applies only the category and name filters and
                // ignores the other g_* picks.
                getSort(g_name, g_sql);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The dialog stays up until the first message 1 reaches mhander.
        dialog = new MyDialog(this);
        dialog.show();
        dialog.setText(getString(R.string.info_isloading));

        // Built with alist while it is still null; mhander later passes the real list through
        // updateList.
        adapter = new HotAdapter(SortActivity.this, alist);
        adapter.setImageWidth(Variable.Width / 2);
        grid_sort.setAdapter(adapter);
        grid_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ent = new Intent(SortActivity.this, ProductDetails.class);

                // Position comes from the grid and alist backs the adapter, so the item is cast to
                // HotModel and its c_id is sent to ProductDetails as "code_id".
                if (alist.size() > position - 1) {
                    ent.putExtra("code_id", ((HotModel) alist.get(position)).c_id);
                    startActivity(ent);
                }
            }
        });

        // Read before init because every query and request below depends on it.
        type_id = getIntent().getIntExtra("type_id", -1);

        init();

        // Runs apart from init, so the header link can appear even when type_id is -1.
        getSearch();
    }

    private void getSearch() {
        // Asks the server for info on this category; a usable reply turns lable_edit into a link
        // to a web page.
        HttpHander.getInfo(String.valueOf(type_id), "http://203.0.113.10:8080/server/", new CallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                // A parse failure leaves infoModel null, and the header label then stays
                // untouched.
                InfoModel infoModel = null;
                try {
                    infoModel = InfoModel.jsonToOrderInfo(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a non-empty type_name shows the label; type_html is kept in the view tag so
                // the click handler can read it back as the URL.
                if (infoModel != null && GlobalFunction.isNotEmpty(infoModel.type_name)) {
                    lable_edit.setText(infoModel.type_name);
                    // The listener reads the URL from the tag, so a later reply that updates the
                    // tag also changes where the click goes.
                    lable_edit.setTag(infoModel.type_html);
                    lable_edit.setVisibility(View.VISIBLE);
                    lable_edit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();
                            Intent intent = new Intent(SortActivity.this, WebActivity.class);
                            intent.putExtra("title", lable_edit.getText().toString());
                            intent.putExtra("url", tag);
                            intent.putExtra("isSearch", true);
                            startActivity(intent);

                            UmengAnalytics.onEvent(SortActivity.this, "onClick", lable_edit.getText().toString());
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, "search");
    }

    private void init() {

        // Does nothing for -1. The local title from SortModel replaces the default label only when
        // a model exists for this id.
        if (type_id != -1) {
            SortModel sModel = SortModel.getSort(type_id);

            if (sModel != null) {
                lable_name.setText(sModel.title);
                UmengAnalytics.onEvent(SortActivity.this, "Type", sModel.title);
            }

            txt_sort1.setVisibility(View.VISIBLE);
            txt_sort2.setVisibility(View.GONE);

            // The price control starts shown in ascending state. getSort(String) also stores "mlow
            // asc" in g_sql, so later filters keep this order.
            isSort1Up = true;
            txt_sort1.setText(R.string.info_search_up);
            getSort("mlow asc");

            // Requests the keyword rows with hot set to "all"; building the rows then goes on
            // asynchronously.
            isSort2Up = true;
            getKeyWord("http://203.0.113.10:8080/server/", "all");
        }
    }

    private void getKeyWord(final String ADDRESS, final String hot) {
        // Skipped while offline. In that case none of the filter rows, including the vender row
        // chained from onFinish, get built.
        if (SystemStates.getInstance().isNetworkConnected() && type_id != -1) {
            HttpParams params = new HttpParams();
            params.put("type", String.valueOf(type_id));
            // A null hot sends only the type parameter.
            if (hot != null)
                params.put("hot", hot);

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
                    // The fallback call passes a different address, so it cannot retry again: at
                    // most one retry per load.
                    super.onFailure(errorNo, strMsg);

                    // 主服务器失败时改用备用服务器
                    if (ADDRESS.equals("http://203.0.113.10:8080/server/"))
                        getKeyWord("http://203.0.113.10:8080/server2/", hot);

                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    // Starts the vender request after the keyword request ends. jsonTostr_vender
                    // trims hotkey_layout to its first row, so any keyword rows after the brand
                    // row are replaced.
                    init_GAttribute();
                }

            });

        }
    }

    private void init_GAttribute() {
        // Path arguments narrow the attribute level: only type_id here gives venders, adding a
        // vender id gives models, and adding a model id gives years.
        HttpHander.getGuideAttribute("http://203.0.113.10:8080/server/", new String[] { String.valueOf(type_id) },
                new CallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    jsonTostr_vender(t);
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

    /**
     * Loads the models for one vender. On failure it drops the stale model list, and the model row
     * and any rows after it.
     */
    private void getAttrType(int id) {
        // Passes the vender id after type_id to get that vender's models.
        HttpHander.getGuideAttribute("http://203.0.113.10:8080/server/",
                new String[] { String.valueOf(type_id), String.valueOf(id) },
                new CallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);

                        try {
                            jsonTostr_type(t);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String t) {
                        super.onFailure(t);
                        // Clears both the list and the name-to-id map, so a later pick cannot find
                        // an id from the previous vender.
                        datas_type.clear();
                        typesList.clear();

                        disShow(2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * Loads the years for one vender and model pair. On failure it drops the year list, and the
     * year row if one exists.
     */
    private void getAttrYear(int v_id, int s_id) {
        // Uses the vender id chosen in the vender row together with the model id, so a model pick
        // always refers to the most recent vender pick.
        HttpHander.getGuideAttribute("http://203.0.113.10:8080/server/",
                new String[] { String.valueOf(type_id), String.valueOf(v_id), String.valueOf(s_id) }, new CallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);

                        try {
                            jsonTostr_year(t);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String t) {
                        super.onFailure(t);

                        // After the clear, disShow(3) keeps the brand, vender and model rows, or
                        // one fewer when noVender is set.
                        datas_year.clear();
                        yearsList.clear();

                        disShow(3);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }
                });
    }

    /**
     * Set when jsonToObject built no brand row. disShow then shifts its counts down by one,
     * because every later row sits one index earlier.
     */
    private boolean noVender = false;

    /**
     * Keeps the first count rows of hotkey_layout and removes the rest from the end. Example with
     * four rows and noVender set: disShow(3) becomes 2, and the loop removes indices 3 and 2,
     * leaving 2 rows.
     */
    private void disShow(int count) {
        if (noVender)
            count -= 1;

        // Removing from the last index down keeps the lower indices valid while the loop runs.
        for (int i = hotkey_layout.getChildCount(); i >= count + 1; i--) {
            hotkey_layout.removeViewAt(i - 1);
        }
    }

    /**
     * Expects a JSON object whose "results" array holds objects with "remark" and "_id". A missing
     * key throws before the lists are cleared.
     */
    private void jsonTostr_vender(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = pairDataEntry.getJSONArray("results");

        // Cleared before filling, so a repeated load replaces the old venders instead of adding to
        // them.
        datas_vender.clear();
        venderList.clear();
        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            String series = data.getString("remark");
            int id = data.getInt("_id");

            // Trimmed here and again in the click handler, so the picked radio text matches the
            // map key.
            datas_vender.add(series.trim());

            venderList.put(series.trim(), id);
        }

        // Keeps only the brand row, which drops any model or year rows and any keyword rows after
        // the brand, before the vender row is appended as the next child.
        disShow(1);

        View v = View.inflate(this, R.layout.item_key, null);
        CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
        TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
        categoryTitle.setText("车系:");
        categoryView.add(datas_vender);
        categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

            @Override
            public void click(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // A new vender invalidates the model and year picks, so both are reset before
                // querying.
                g_vender = radioButton.getText().toString().trim();
                g_series = null;
                g_year = null;

                // "全部" drops the model and year rows; any other pick looks up its id and loads
                // that vender's models.
                if (g_vender.equals("全部"))
                    disShow(2);
                else {
                    venderid = venderList.get(g_vender);
                    getAttrType(venderid);
                }

                // Runs right away with the vender filter, while the model request is still in
                // flight.
                getSort2(g_sql);
            }
        });

        // Appended last, so this row sits right after the brand row, or first when noVender is
        // set.
        hotkey_layout.addView(v);
    }

    private void jsonTostr_type(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = pairDataEntry.getJSONArray("results");

        datas_type.clear();
        typesList.clear();

        // Trims back to brand plus vender before appending, so a reload of models also removes an
        // old year row.
        disShow(2);

        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            String series = data.getString("remark");
            int id = data.getInt("_id");

            datas_type.add(series.trim());

            typesList.put(series.trim(), id);
        }

        View v = View.inflate(this, R.layout.item_key, null);
        CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
        TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
        categoryTitle.setText("型号:");
        categoryView.add(datas_type);
        categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

            @Override
            public void click(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // A new model pick resets the year and then loads years for the current vender and
                // model pair.
                g_series = radioButton.getText().toString().trim();
                g_year = null;

                if (g_series.equals("全部"))
                    disShow(3);
                else {
                    // The name must be a key that jsonTostr_type just stored; the lookup uses the
                    // same trimmed text.
                    seriesid = typesList.get(g_series);
                    getAttrYear(venderid, seriesid);
                }

                getSort2(g_sql);
            }
        });

        // Becomes the child right after the vender row.
        hotkey_layout.addView(v);
    }

    private void jsonTostr_year(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        JSONArray brandArray = pairDataEntry.getJSONArray("results");

        datas_year.clear();
        yearsList.clear();

        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);
            String series = data.getString("remark");
            int id = data.getInt("_id");

            datas_year.add(series.trim());
            yearsList.put(series.trim(), id);
        }

        disShow(3);
        // With fewer than two entries the year row is not added at all, and disShow has already
        // removed any old one.
        if (datas_year.size() >= 2) {
            View v = View.inflate(this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("款式:");
            categoryView.add(datas_year);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    g_year = radioButton.getText().toString().trim();

                    if (!g_year.equals("全部")) {
                        int year_id = yearsList.get(g_year);

                        // Writes the vender, model and year ids and a joined title into the global
                        // Variable fields. This happens only for a concrete year, not for "全部".
                        Variable.type_id[0] = String.valueOf(venderid);
                        Variable.type_id[1] = String.valueOf(seriesid);
                        Variable.type_id[2] = String.valueOf(year_id);

                        Variable.app_Attribute_title = g_vender + " " + g_series + " " + g_year;
                    }
                    // 商品列表
                    getSort2(g_sql);
                }
            });

            hotkey_layout.addView(v);
        }
    }

    /**
     * Rebuilds the keyword rows from "results" entries, grouping each "vender" text by its trimmed
     * "type_name". The groups are vender (brand), hot, hot2 (attribute), hot3 (parameter) and
     * value (price); other type names are ignored.
     */
    public void jsonToObject(String json) throws JSONException {
        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        // The reply must have a numeric count; a missing one throws before any row is rebuilt.
        pairDataEntry.getInt("count");

        List<String> temp1 = new ArrayList<String>();
        List<String> temp2 = new ArrayList<String>();
        List<String> temp3 = new ArrayList<String>();
        List<String> temp4 = new ArrayList<String>();
        List<String> temp5 = new ArrayList<String>();

        JSONArray brandArray = pairDataEntry.getJSONArray("results");

        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);

            String type_name = data.getString("type_name");
            String vender = data.getString("vender");

            // Each group keeps the server order, and the text is stored untrimmed.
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

        // Starts from an empty layout and a cleared noVender flag, so a later disShow counts from
        // this rebuild.
        hotkey_layout.removeAllViews();
        noVender = false;

        // 品牌
        if (temp1.size() > 1) {
            // Only a brand group with more than one entry gets a row. Otherwise noVender is set,
            // and the vender, model and year indices move down by one.
            hotkey_layout.setVisibility(View.VISIBLE);

            View v = View.inflate(this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("品牌:");
            categoryView.add(temp1);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    g_name = radioButton.getText().toString();

                    UmengAnalytics.onEvent(SortActivity.this, "onClick", g_name);

                    // For type_id 3, a brand name containing "便携" clears the vender, model and
                    // year filters and removes their rows. Any other brand reloads the vender row
                    // if only the brand row is left.
                    if (g_name.trim().contains("便携") && type_id == 3) {
                        g_vender = null;
                        g_series = null;
                        g_year = null;
                        disShow(1);
                    } else if (hotkey_layout.getChildCount() < 2) {
                        init_GAttribute();
                    }

                    getSort2(g_sql);
                }
            });

            hotkey_layout.addView(v);
        } else {
            // Every row below is also shown only with more than one entry, so one lone choice
            // never makes a row.
            noVender = true;
        }

        // 热搜
        if (temp2.size() > 1) {
            // The hot, attribute and parameter picks each fill their own g_key field, and getSort2
            // matches that text against both des and name.
            View v = View.inflate(this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("热搜:");
            categoryView.add(temp2);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    g_key = radioButton.getText().toString();
                    getSort2(g_sql);

                    UmengAnalytics.onEvent(SortActivity.this, "onClick", g_key);
                }
            });

            hotkey_layout.addView(v);
        }

        // 属性
        if (temp3.size() > 1) {
            View v = View.inflate(this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("属性:");
            categoryView.add(temp3);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    g_key2 = radioButton.getText().toString();
                    getSort2(g_sql);

                    UmengAnalytics.onEvent(SortActivity.this, "onClick", g_key2);
                }
            });

            hotkey_layout.addView(v);
        }

        // 参数
        if (temp4.size() > 1) {
            View v = View.inflate(this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("参数:");
            categoryView.add(temp4);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                    g_key3 = radioButton.getText().toString();
                    getSort2(g_sql);

                    UmengAnalytics.onEvent(SortActivity.this, "onClick", g_key3);
                }
            });

            hotkey_layout.addView(v);
        }

        // 价格
        if (temp5.size() > 1) {
            View v = View.inflate(this, R.layout.item_key, null);
            CategoryView categoryView = (CategoryView) v.findViewById(R.id.category_view);
            TextView categoryTitle = (TextView) v.findViewById(R.id.category_title);
            categoryTitle.setText("价格:");
            categoryView.add(temp5);
            categoryView.setOnClickCategoryListener(new CategoryView.OnClickCategoryListener() {

                @Override
                public void click(RadioGroup group, int checkedId) {
                    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                    // Splits the picked text around "-" into two parts stored as the lower and
                    // upper bound; getSort2 applies them to mlow.
                    g_minValue = GlobalFunction.spliteString(radioButton.getText().toString(), "-", "index", "front");
                    g_maxValue = GlobalFunction.spliteString(radioButton.getText().toString(), "-", "index", "back");

                    // The bounds apply only when g_minValue is set and is not "全部". g_maxValue is
                    // then used as-is.
                    getSort2(g_sql);

                    UmengAnalytics.onEvent(SortActivity.this, "onClick", g_minValue + "-" + g_maxValue);
                }
            });

            hotkey_layout.addView(v);
        }

    }

    /**
     * Parses a reply shaped like the keyword list: count must be present, and each entry's
     * "vender" becomes a key with false after a leading "全部" set to true.
     */
    private List<Map<String, Boolean>> jsonToMap(String json) throws JSONException {
        List<Map<String, Boolean>> mapList = new ArrayList<Map<String, Boolean>>();

        Map<String, Boolean> map = new HashMap<String, Boolean>();
        map.put("全部", true);
        mapList.add(map);

        JSONTokener jsonParser = new JSONTokener(json);
        JSONObject pairDataEntry = (JSONObject) jsonParser.nextValue();
        pairDataEntry.getInt("count");

        JSONArray brandArray = pairDataEntry.getJSONArray("results");

        for (int i = 0; i < brandArray.length(); i++) {
            JSONObject data = brandArray.getJSONObject(i);

            String vender = data.getString("vender");

            map.put(vender, false);
            mapList.add(map);
        }

        return mapList;
    }

    /**
     * Builds the LIKE pattern for t_id. Example: type 3 gives "%003;%", which matches any t_id
     * containing "003;".
     */
    private String intTostr(int type) {
        return "%00" + type + ";%";
    }

    /**
     * Lists every visible product of the given type in "position asc" order, with no other
     * filters.
     */
    private void getSort(int type_id) {
        alist = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1", new String[] { intTostr(type_id) },
                null, "position asc");
        mhander.sendEmptyMessage(1);
    }

    /**
     * Remembers the order so that later filter picks, which call getSort2(g_sql), keep it.
     */
    private void getSort(String sql) {
        g_sql = sql;
        getSort2(sql);
    }

    /**
     * A null name gives the category-only query. Otherwise the name must contain the text, and sql
     * is the sort order.
     */
    private void getSort(String name, String sql) {

        if (name == null) {
            alist = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1",
                    new String[] { intTostr(type_id) }, null, sql);
        } else {
            alist = SqlHelper.readFromDb(HotModel.class, "t_id like ? and name like ? and visible=1 ",
                    new String[] { intTostr(type_id), "%" + name + "%" }, null, sql);
        }

        mhander.sendEmptyMessage(1);
    }

    /**
     * Builds the WHERE clause and its argument list in step, one "?" per argument, from every
     * active g_* filter, then sorts by sql.
     */
    private void getSort2(String sql) {

        // The trailing space lets each appended clause start with "and". Example: g_name "A" and
        // g_key "B" give "t_id like ? and visible=1 and name like ? and (des like ? or name like
        // ?) " with args "%003;%", "%A%", "%B%", "%B%" for type 3.
        StringBuffer sql1 = new StringBuffer("t_id like ? and visible=1 ");
        List<String> sql2 = new ArrayList<String>();
        sql2.add(intTostr(type_id));

        // "全部" is treated like no filter for every field. The vender, model and year rows also
        // skip "其他".
        if (GlobalFunction.isNotEmpty(g_name) && !g_name.equals("全部")) {
            sql1.append("and name like ? ");
            sql2.add("%" + g_name + "%");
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

        // Vender, model and year each need only to appear somewhere in name or des, so together
        // they narrow by substring and not by id.
        if (GlobalFunction.isNotEmpty(g_vender) && !g_vender.equals("全部") && !g_vender.equals("其他")) {
            sql1.append("and (name like ? or des like ?) ");
            sql2.add("%" + g_vender + "%");
            sql2.add("%" + g_vender + "%");

        }

        if (GlobalFunction.isNotEmpty(g_series) && !g_series.equals("全部") && !g_series.equals("其他")) {
            sql1.append("and (name like ? or des like ?) ");
            sql2.add("%" + g_series + "%");
            sql2.add("%" + g_series + "%");
        }

        if (GlobalFunction.isNotEmpty(g_year) && !g_year.equals("全部") && !g_year.equals("其他")) {
            sql1.append("and (name like ? or des like ?) ");
            sql2.add("%" + g_year + "%");
            sql2.add("%" + g_year + "%");
        }

        // The price clause has no trailing space, which is fine only because it is appended last.
        if (GlobalFunction.isNotEmpty(g_minValue) && !g_minValue.equals("全部")) {
            sql1.append("and mlow>=? and mlow<=?");
            sql2.add(g_minValue);
            sql2.add(g_maxValue);
        }

        // Always has at least the t_id argument, so listToStr never returns null here.
        alist = SqlHelper.readFromDb(HotModel.class, sql1.toString(), listToStr(sql2), null, sql);

        mhander.sendEmptyMessage(1);
    }

    /**
     * Copies the list into an array and returns null for a null or empty list.
     */
    private String[] listToStr(List<String> list) {
        String[] temp = null;

        if (list != null && list.size() >= 1) {
            temp = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                temp[i] = list.get(i);
            }

        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        // The two sort controls are exclusive: each click shows its own arrow text, hides the
        // other, and flips its direction.
        switch (v.getId()) {
        case R.id.txt_back:
            finish();
            break;
        // Price sort: the first click after init gives "mlow desc", the next "mlow asc", and so
        // on. getSort stores the order in g_sql.
        case R.id.sort_layout1:
            if (!txt_sort1.isShown())
                txt_sort1.setVisibility(View.VISIBLE);
            if (txt_sort2.isShown())
                txt_sort2.setVisibility(View.GONE);

            // Flips the flag before querying, so the text and the query agree on the new
            // direction.
            if (isSort1Up) {
                isSort1Up = false;
                txt_sort1.setText(R.string.info_search_down);
                getSort("mlow desc");
            } else {
                isSort1Up = true;
                txt_sort1.setText(R.string.info_search_up);
                getSort("mlow asc");
            }
            break;
        // Sales sort uses sale_num. It starts with isSort2Up true, so its first click sorts
        // descending.
        case R.id.sort_layout2:
            if (txt_sort1.isShown())
                txt_sort1.setVisibility(View.GONE);
            if (!txt_sort2.isShown())
                txt_sort2.setVisibility(View.VISIBLE);

            if (isSort2Up) {
                isSort2Up = false;
                txt_sort2.setText(R.string.info_search_down);
                getSort("sale_num desc");
            } else {
                isSort2Up = true;
                txt_sort2.setText(R.string.info_search_up);
                getSort("sale_num asc");
            }
            break;
        // Toggles keylayout between shown and gone.
        case R.id.txt_showkey:
            if (keylayout.isShown()) {
                keylayout.setVisibility(View.GONE);
            } else {
                keylayout.setVisibility(View.VISIBLE);
            }

            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Adapter is created in onCreate, so it is normally non-null; the check only guards the
        // clearKJB call.
        if (adapter != null) {
            adapter.clearKJB();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        UmengAnalytics.onPageStart(TAG);
        UmengAnalytics.onResume(this);

        // A global close flag ends this screen when the user returns to it.
        if (Variable.NeedClose) {
            finish();
        }

        // Redraws the current items on return without running a new query.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        UmengAnalytics.onPageEnd(TAG);
        UmengAnalytics.onPause(this);
    }

}
