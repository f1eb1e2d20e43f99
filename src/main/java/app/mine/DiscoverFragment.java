/*
 * Shows the locally stored DiscoverModel rows, ordered by d_id ascending, in a grid. Taps go to
 * DiscoverItemClickListener. A long press opens the context menu, whose delete entry removes the
 * pressed row from the database and reloads the list. A need.tab2 broadcast makes DiscoverReceiver
 * schedule the same reload one second later through DiscoverReloadTask. The click listener indexes
 * discoverList by grid position, so it must stay the list the adapter shows.
 */
package app.mine;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.fragment.BaseFragment;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.DiscoverModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.DiscoverAdapter;
import app.config.LogUtils;

import java.util.List;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DiscoverFragment.class.getSimpleName();
    private ImageView backView;
    private TextView titleText;
    /**
     * Package-private so DiscoverItemClickListener can read the row at a tapped position.
     */
    List discoverList;
    /**
     * Views are built only on the first onCreateView; later calls return that same layout again.
     */
    private boolean firstLoad = true;
    private View rootView;
    private GridView gridView;
    private DiscoverAdapter adapter;
    private TextView moreLabel;

    private void initViews(View view) {
        this.backView = (ImageView) view.findViewById(R.id.txt_back);
        this.backView.setVisibility(View.GONE);
        this.titleText = (TextView) view.findViewById(R.id.lable_name);
        this.titleText.setText(R.string.label_fx);
        this.gridView = (GridView) view.findViewById(R.id.discover_grid);
        this.discoverList = UserHelper.readFromDb(DiscoverModel.class, null, null, null, "d_id asc");
        this.adapter = new DiscoverAdapter(getActivity(), this.discoverList);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnCreateContextMenuListener(new DiscoverContextMenuListener(this));
        this.gridView.setOnItemLongClickListener(new DiscoverLongClickListener(this));
        this.gridView.setOnItemClickListener(new DiscoverItemClickListener(this));
    }

    /**
     * Empties the old list, then replaces the reference with a fresh query and hands it to the
     * adapter, so the grid and discoverList match again.
     */
    final void reloadData() {
        this.discoverList.clear();
        this.discoverList = UserHelper.readFromDb(DiscoverModel.class, null, null, null, "d_id asc");
        this.adapter.setItems(this.discoverList);
    }

    final void scheduleReload() {
        // The Handler is bound to the calling thread, so the reload later runs on the thread that
        // called this.
        new Handler().postDelayed(new DiscoverReloadTask(this), 1000);
    }

    /**
     * Only need.tab2 makes DiscoverReceiver do anything; the network actions are ignored.
     */
    private static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.Connected");
        intentFilter.addAction("net.unConnected");
        intentFilter.addAction("need.tab2");
        return intentFilter;
    }

    @Override
    public void onFragmentChanged(Fragment fragment, int i, Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
    }

    BroadcastReceiver receiver = new DiscoverReceiver(this);

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean onContextItemSelected;
        // The position of the long-pressed cell comes from the menu info the grid attached to the
        // menu.
        int i = ((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position;
        switch (menuItem.getItemId()) {
            case 0:
                DiscoverModel discoverModel = (DiscoverModel) this.discoverList.get(i);
                try {
                    // A failed delete is only printed; the list is reloaded either way.
                    UserHelper.deleteFromDb(discoverModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reloadData();
                onContextItemSelected = true;
                break;
            case 1:
                // Item id 1 is consumed without any action.
                onContextItemSelected = true;
                break;
            default:
                onContextItemSelected = super.onContextItemSelected(menuItem);
                break;
        }
        return onContextItemSelected;
    }

    @Override
    public void onCreate(Bundle bundle) {
        LogUtils.logInfo(TAG, "onCreate");
        super.onCreate(bundle);
        // Registered against the activity and unregistered in onDestroy; the two calls must stay
        // paired.
        getActivity().registerReceiver(this.receiver, createIntentFilter());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.firstLoad) {
            this.rootView = layoutInflater.inflate(R.layout.tab2_fragment, viewGroup, false);
            initViews(this.rootView);
            this.firstLoad = false;
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            getActivity().unregisterReceiver(this.receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ReportUtil.logError(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportUtil.logMessage(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
