/*
 * Searches locally stored products by name and shows the matches in a grid. onCreate builds the
 * grid adapter, then initViews starts a background SearchHotLoadTask and sets up the auto-complete
 * input. The search button hides the keyboard and calls search, which clears resultList, replaces
 * it when something matches and sends handler message 2. The screen closes itself on resume once
 * AppConfig.isMainShown is set.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.HotAdapter;

import com.umeng.message.PushAgent;

import app.config.AppConfig;
import app.config.AppUtils;
import util.KeyboardUtil;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private ImageView backButton;
    private Button searchButton;

    private GridView resultGrid;

    HotAdapter resultAdapter;

    ArrayAdapter suggestAdapter;

    Handler handler = new SearchHandler(this);

    List resultList;

    String[] suggestions = new String[0];

    AutoCompleteTextView searchInput;

    private void initViews() {
        startHotSearchLoad();
        initSearchInput();
    }

    /**
     * 模糊匹配出数据中含有 firstString 的 name 记录
     */
    final void search(String firstString) {
        // 转义单引号，避免拼接出错误的 SQL
        String keyword = firstString != null ? firstString.replace("'", "''") : null;
        // For example, input O'Neil becomes O''Neil, giving name like '%O''Neil%'. A % or _ typed
        // by the user is not escaped, so it acts as a LIKE wildcard.
        String selection = "name" + " like " + "'%" + keyword + "%'";

        List modelList = SqlHelper.SearchLike(HotModel.class, selection);

        // resultList may still be null here if the hot-list load has not assigned it yet.
        if (resultList != null) {
            resultList.clear();
        }
        // With no match, resultList stays as the cleared list; with a match, it is replaced by the
        // query result.
        if (modelList != null && modelList.size() > 0) {
            AppUtils.showToast(this, "搜索到" + modelList.size() + "个商品");
            resultList = modelList;
        } else {
            AppUtils.showToast(this, "没有搜索到相关商品");
        }

        // Message 2 is sent whether or not anything matched.
        handler.sendEmptyMessage(2);
    }

    private void initSearchInput() {
        searchInput = (AutoCompleteTextView) this.findViewById(R.id.multiAuto);

        /* 设置自动完成提示框出现的时机:输入2个字母后出现提示 */
        searchInput.setThreshold(2);

        searchInput.setOnItemClickListener(new SearchHistoryItemClickListener(this));
    }

    private void startHotSearchLoad() {
        // 在后台线程中加载数据
        new Thread(new SearchHotLoadTask(this)).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;

            case R.id.btn_search:
                String firstString = searchInput.getText().toString();

                KeyboardUtil.hideKeyboard(SearchActivity.this);

                search(firstString);

                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        PushAgent.getInstance(this).onAppStart();
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);

        resultGrid = (GridView) findViewById(R.id.search_grid_sort);

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        // resultList is still null when the adapter is built, because the hot-list load only
        // starts afterwards in initViews. The column count uses integer division, so totalPages 5
        // gives 2.
        resultAdapter = new HotAdapter(this, resultList);
        resultAdapter.setColumns(AppConfig.totalPages / 2);
        resultGrid.setAdapter(resultAdapter);

        resultGrid.setOnItemClickListener(new SearchResultItemClickListener(this));

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultAdapter != null) {
            resultAdapter.clearCache();
        }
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

        // Set by ProductDetails.goToShop, this flag closes the search screen when a product page
        // below it has chosen to open the cart.
        if (AppConfig.isMainShown) {
            finish();
        }

        resultAdapter.notifyDataSetChanged();
    }
}
