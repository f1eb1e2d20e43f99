/*
 * Category browser that shows a list of types from TypeModel.getType beside a grid of sorts. Its
 * data starts with type 1 and the first list row highlighted. Item clicks go to
 * MoreTypeItemListener and MoreSortItemListener. Each listener receives this activity, so it can
 * reach the package-private lists, adapters and selectedType to change the displayed sorts.
 * onResume closes the screen whenever AppConfig.isMainShown is set.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TypeModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.SortAdapter;
import cn.bravomex.ddch.widget.TypeAdapter;
import app.config.AppConfig;

import com.umeng.message.PushAgent;

import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = MoreActivity.class.getSimpleName();

    private LinearLayout containerLayout;
    private ImageView            backButton;
    private ListView             typeList;
    private GridView             sortGrid;
    private TextView             titleLabel;
    /**
     * Raw lists filled from the model classes; the adapters are built over these same instances.
     */
    List                         types;
    List                         sorts;
    TypeAdapter                  typeAdapter;
    SortAdapter                  sortAdapter;
    /**
     * Starts at 1 to match the SortModel.getSortbyType(1) call in onCreate.
     */
    int                          selectedType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        PushAgent.getInstance(this).onAppStart();
        typeList = (ListView) findViewById(R.id.more_listview);
        sortGrid = (GridView) findViewById(R.id.more_gridview);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        titleLabel.setText(R.string.label_sort);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        types = TypeModel.getType();
        sorts = SortModel.getSortbyType(1);
        typeAdapter = new TypeAdapter(MoreActivity.this, types);
        sortAdapter = new SortAdapter(MoreActivity.this, sorts);
        typeList.setAdapter(typeAdapter);
        // Highlights the first row so the initial selection matches the sorts first loaded into
        // the grid.
        typeAdapter.selectItem(0);
        typeList.setOnItemClickListener(new MoreTypeItemListener(this));
        sortGrid.setAdapter(sortAdapter);
        sortGrid.setOnItemClickListener(new MoreSortItemListener(this));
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
        // Checked on every return to this screen, so the activity closes even when it is resumed
        // from the back stack.
        if (AppConfig.isMainShown) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.txt_back :
                finish();
                break;
        }
    }
}
