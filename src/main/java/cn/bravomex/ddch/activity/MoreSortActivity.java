/*
 * Builds a scrolling, collapsible list of categories from the local database. For each TypeModel
 * row, loadTypes inflates a header and adds one child view for each SortModel of that type that
 * has at least one visible HotModel row. Types that end up with no children are left out entirely.
 * Header titles go to MoreSortToggleListener, which finds its TypeHolder through the title's tag.
 * Sort views go to MoreSortClickListener, which receives the sort id as the view tag. The search
 * label opens SearchActivity.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TypeModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import image.ImageHelper;

import com.umeng.message.PushAgent;

import java.util.List;

public class MoreSortActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = MoreSortActivity.class.getSimpleName();

    private LinearLayout sortContainer;
    private ImageView            backButton;
    private TextView             titleLabel;
    private TextView             searchLabel;
    ScrollView           scrollView;
    /**
     * Package-private and initially null, so the toggle listener can read and replace it along
     * with scrollView.
     */
    TypeHolder lastHolder = null;

    private View.OnClickListener typeClickListener = new MoreSortToggleListener(this);

    private View.OnClickListener sortClickListener = new MoreSortClickListener(this);

    /**
     * Builds a SQL LIKE pattern that matches t_id containing "00", the id and ";" anywhere; for
     * example, id 7 gives "%007;%" and id 12 gives "%0012;%".
     */
    private String buildSortTag(int id) {
        return "%" + "00" + id + ";" + "%";
    }

    private void loadTypes() {
        // Clearing first keeps a repeated call from adding the headers twice.
        sortContainer.removeAllViews();
        List types = SqlHelper.readFromDb(TypeModel.class);
        if (types != null && !types.isEmpty()) {
            // ii counts only the headers actually added, so each arrow tag is that header's
            // 0-based position among visible headers. For example, if the first type has no
            // visible sorts, the second type's arrow gets tag 0.
            int ii = 0;
            for (int i = 0; i < types.size(); i++) {
                TypeModel model = (TypeModel) types.get(i);
                if (model == null) {
                    continue;
                }
                View view = LinearLayout.inflate(this, R.layout.item_icon_more, null);
                TypeHolder holder = new TypeHolder();
                holder.container = (LinearLayout) view.findViewById(R.id.sort_layout);
                holder.arrowView = (ImageView) view.findViewById(R.id.sort_right);
                holder.arrowView.setTag(Integer.valueOf(ii));
                holder.titleView = (TextView) view.findViewById(R.id.sort_title);
                holder.titleView.setText(model.title);
                // The holder is stored on the title view so the shared click listener can find
                // this header's container and arrow.
                holder.titleView.setTag(holder);
                holder.titleView.setOnClickListener(typeClickListener);
                List sorts = SortModel.getSortbyType(model.type);
                // A type with no sorts is skipped before its view is added to the screen.
                if (sorts == null || sorts.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < sorts.size(); j++) {
                    SortModel sort = (SortModel) sorts.get(j);
                    if (sort == null) {
                        continue;
                    }
                    List hostmodel = SqlHelper.readFromDb(HotModel.class,
                                                          "t_id like ? and visible=1",
                                                          new String[] { buildSortTag(sort.sort_id) },
                                                          null,
                                                          null);
                    // A sort is shown only when at least one visible HotModel row refers to it.
                    if (hostmodel != null && hostmodel.size() >= 1) {
                        SortHolder sortHolder = new SortHolder();
                        View sortView = View.inflate(this, R.layout.item_sort_horizontal, null);
                        sortHolder.icon = (ImageView) sortView.findViewById(R.id.sort_icon);
                        sortHolder.name = (TextView) sortView.findViewById(R.id.sort_name);
                        ImageHelper.loadImage(sortHolder.icon, sort.icon);
                        sortHolder.name.setText(sort.title);
                        // The sort id is boxed into the tag for MoreSortClickListener to read.
                        sortView.setTag(Integer.valueOf(sort.sort_id));
                        sortView.setOnClickListener(sortClickListener);
                        holder.container.addView(sortView);
                    }
                }
                // Headers whose container stayed empty are never added, and added ones start
                // collapsed.
                if (holder.container.getChildCount() >= 1) {
                    ii++;
                    holder.container.setVisibility(View.GONE);
                    sortContainer.addView(view);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_more);
        PushAgent.getInstance(this).onAppStart();
        scrollView = (ScrollView) findViewById(R.id.sort_scrMain);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        titleLabel.setText(R.string.label_sort);
        searchLabel = (TextView) findViewById(R.id.lable_more);
        searchLabel.setText(R.string.search);
        searchLabel.setVisibility(View.VISIBLE);
        searchLabel.setOnClickListener(this);
        sortContainer = (LinearLayout) findViewById(R.id.sort_layout_main);
        loadTypes();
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
            case R.id.lable_more :
                startActivity(new Intent(MoreSortActivity.this,
                                         SearchActivity.class));
                break;
            case R.id.txt_back :
                finish();
                break;
        }

    }

    /**
     * Views of one sort entry inside a category's container.
     */
    class SortHolder {
        ImageView icon;
        TextView  name;
    }

    /**
     * Header views of one type: the collapsible container of sort entries, the arrow carrying the
     * header's position, and the clickable title.
     */
    class TypeHolder {
        LinearLayout container;
        ImageView    arrowView;
        TextView     titleView;

    }

    class ItemHolder {
        TextView label1;
        TextView label2;
        TextView label3;
        TextView label4;
    }

}
