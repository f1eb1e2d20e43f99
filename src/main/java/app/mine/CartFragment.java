/*
 * Shows the shopping cart stored in the local ShoppingModel table as a grid backed by CartAdapter.
 * Around the grid sit a select-all box, a running total, an edit mode for deleting checked items
 * and an order button. CartSelectAllListener pushes the box's state to the adapter, and
 * CartSelectListener mirrors the adapter's state back onto the box and schedules refreshTotal; the
 * two coordinate through the shared suppressCheck flag. The receiver is registered in onCreate and
 * removed in onDestroy. onResume re-reads the database only when AppConfig.isValueLoaded is set.
 */
package app.mine;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.OrderActivity;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.CartAdapter;
import app.config.AppConfig;
import app.config.LogUtils;

import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CartFragment.class.getSimpleName();
    /**
     * Set just before the fragment itself changes selectAllBox, so that the next onCheckedChanged
     * call is swallowed instead of re-checking every item.
     */
    boolean suppressCheck = false;
    private Button deleteButton;
    /**
     * True while edit mode shows the delete button in place of the pay layout.
     */
    private boolean editing = false;
    private TextView editButton;
    /**
     * Guards onCreateView so the layout and adapter are built once.
     */
    private boolean firstLoad = true;
    private View rootView;
    private GridView cartGrid;
    CartAdapter cartAdapter;
    private List cartItems;
    private Button orderButton;
    CheckBox selectAllBox;
    private ImageView backView;
    private TextView emptyText;
    private RelativeLayout bottomLayout;
    private RelativeLayout payLayout;
    private TextView totalMoney;
    private TextView titleText;
    /**
     * Written only by refreshTotal; the order button starts an order only while this is true.
     */
    private boolean canOrder = false;

    private void initViews(View view) {
        this.backView = (ImageView) view.findViewById(R.id.txt_back);
        this.backView.setVisibility(View.GONE);
        this.titleText = (TextView) view.findViewById(R.id.lable_name);
        this.titleText.setText(R.string.label_shoppingCart);
        this.editButton = (TextView) view.findViewById(R.id.lable_more);
        this.editButton.setVisibility(View.VISIBLE);
        this.editButton.setText(R.string.btn_edit);
        this.editButton.setOnClickListener(this);
        this.cartGrid = (GridView) view.findViewById(R.id.grid_item);
        this.totalMoney = (TextView) view.findViewById(R.id.txt_total_money);
        this.selectAllBox = (CheckBox) view.findViewById(R.id.checkbox_all);
        this.selectAllBox.setChecked(false);
        this.orderButton = (Button) view.findViewById(R.id.btn_order);
        this.orderButton.setOnClickListener(this);
        this.deleteButton = (Button) view.findViewById(R.id.btn_detele);
        this.deleteButton.setOnClickListener(this);
        this.bottomLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        this.payLayout = (RelativeLayout) view.findViewById(R.id.layout_pay);
        this.emptyText = (TextView) view.findViewById(R.id.shop_empty);
        // A failed read is printed and leaves cartItems null. The checks below treat a null list
        // as an empty cart, and the adapter is still built over it.
        try {
            this.cartItems = SqlHelper.readFromDb(ShoppingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.cartItems == null || this.cartItems.isEmpty()) {
            this.cartGrid.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else {
            this.emptyText.setVisibility(View.GONE);
            this.cartGrid.setVisibility(View.VISIBLE);
        }
        this.cartAdapter = new CartAdapter(getActivity(), this.cartItems);
        if (this.cartItems == null || this.cartItems.size() <= 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
        // The edit callback shows a toast, the click listener opens product details and the
        // check-all callback keeps the box and the total in step.
        this.cartAdapter.setEditCallback(new CartLimitListener(this));
        this.cartAdapter.setClickListener(new CartItemClickListener(this));
        this.cartAdapter.setCheckAllCallback(new CartSelectListener(this));
        this.cartGrid.setAdapter(this.cartAdapter);
        this.selectAllBox.setOnCheckedChangeListener(new CartSelectAllListener(this));
    }

    /**
     * With true, this shows the empty layout and also leaves edit mode, restoring the edit label
     * and the pay layout. With false, it only reveals the grid, the edit button and the bottom
     * bar, leaving the edit state as it is.
     */
    private void showEmptyState(boolean z) {
        if (z) {
            this.editing = false;
            this.editButton.setText(R.string.btn_edit);
            this.editButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
            this.payLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.cartGrid.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
            return;
        }
        this.editButton.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.VISIBLE);
        this.emptyText.setVisibility(View.GONE);
        this.cartGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the adapter's total into the label and enables ordering for any total other than the
     * exact string "0", switching the button background to match.
     */
    final void refreshTotal() {
        String totalPrice = this.cartAdapter.getTotalPrice();
        this.totalMoney.setText(totalPrice);
        if (totalPrice.equals("0")) {
            this.orderButton.setBackgroundResource(R.drawable.btn_common_empty);
            this.canOrder = false;
            return;
        }
        this.orderButton.setBackgroundResource(R.drawable.btn_common);
        this.canOrder = true;
    }

    /**
     * Re-reads the cart and swaps it into the adapter, falling back to the empty layout when the
     * read fails or returns no rows.
     */
    private void reloadItems() {
        List storedItems;
        try {
            storedItems = SqlHelper.readFromDb(ShoppingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            storedItems = null;
        }
        // cartItems stays null when the first read failed, so it is cleared only when present.
        if (this.cartItems != null) {
            this.cartItems.clear();
        }
        if (storedItems == null || storedItems.isEmpty()) {
            // The adapter gets the just-cleared list, or null, so it shows nothing.
            this.cartAdapter.setItems(this.cartItems);
            showEmptyState(true);
            return;
        }
        this.cartItems = storedItems;
        this.cartAdapter.setItems(this.cartItems);
        showEmptyState(false);
    }

    /**
     * Among these actions, the receiver acts only on need.refrush.
     */
    private static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.Connected");
        intentFilter.addAction("net.unConnected");
        intentFilter.addAction("need.refrush");
        intentFilter.addAction("need.tab3");
        return intentFilter;
    }

    @Override
    public void onFragmentChanged(Fragment fragment, int i, Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Object obj = null;
        switch (view.getId()) {
            case R.id.btn_detele:
                // Deleting also ends edit mode. obj is non-null only when no items remain, which
                // switches to the empty layout instead of restoring the pay layout.
                this.cartAdapter.deleteChecked();
                this.editing = false;
                if (this.cartAdapter.getCount() < 1) {
                    obj = 1;
                }
                if (obj == null) {
                    this.editButton.setText(R.string.btn_edit);
                    this.deleteButton.setVisibility(View.GONE);
                    this.payLayout.setVisibility(View.VISIBLE);
                } else {
                    showEmptyState(true);
                }
                this.cartAdapter.setSelectAll(true);
                this.cartAdapter.notifyDataSetChanged();
                // The list is re-read after the adapter's delete, replacing the reference the
                // fragment holds.
                this.cartItems = SqlHelper.readFromDb(ShoppingModel.class);
                return;
            case R.id.lable_more:
                // The edit label toggles edit mode: leaving it restores the pay layout and hides
                // delete, entering it does the reverse.
                if (this.editing) {
                    this.editing = false;
                    this.editButton.setText(R.string.btn_edit);
                    this.deleteButton.setVisibility(View.GONE);
                    this.payLayout.setVisibility(View.VISIBLE);
                    this.cartAdapter.setSelectAll(true);
                    return;
                }
                this.editing = true;
                this.editButton.setText(R.string.btn_finsh);
                this.payLayout.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.VISIBLE);
                return;
            case R.id.btn_order:
                // While the total is "0" the tap does nothing; otherwise the total string goes to
                // the order screen as "money".
                if (this.canOrder) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("money", this.cartAdapter.getTotalPrice());
                    startActivity(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }

    BroadcastReceiver receiver = new CartReceiver(this);

    @Override
    public void onCreate(Bundle bundle) {
        LogUtils.logInfo(TAG, "onCreate");
        super.onCreate(bundle);
        // Registered against the activity, so it is unregistered there in onDestroy; the two calls
        // must stay paired.
        getActivity().registerReceiver(this.receiver, createIntentFilter());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only the first call inflates and wires the views; later calls return the kept rootView
        // with its adapter and state.
        if (this.firstLoad) {
            this.rootView = layoutInflater.inflate(R.layout.tab3_fragment, viewGroup, false);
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
        // The global flag is consumed here: the cart reloads once and the flag is cleared, so
        // later resumes skip the reload until it is set again.
        if (AppConfig.isValueLoaded) {
            reloadItems();
            AppConfig.isValueLoaded = false;
        }
        this.cartAdapter.setSelectAll(true);
        this.cartAdapter.notifyDataSetChanged();
    }
}
