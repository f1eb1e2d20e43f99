/*
 * Builds the account page: it inflates one layout, shows either the logged-in or the logged-out
 * panel depending on AppConfig.account, and lays out six setting rows across two row containers.
 * The row at index 2 also holds a strip of four wallet cells. loadWalletValues reads the local
 * database into the shared walletValues array and couponIds, which WalletClickListener later
 * reads. refreshWallet copies fresh values into the cell views; it runs from onResume when
 * AppConfig.isWalletLoaded is set, or when StatusReceiver gets its wallet broadcast. onCreateView
 * must run before onResume, refreshWallet or the receiver touch any view field, because initViews
 * is what assigns them.
 */
package app.mine;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import cn.bravomex.ddch.LoginActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponUserModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.sql.model.WalletModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.BitmapRounder;
import cn.bravomex.ddch.widget.SettingItemView;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.LogUtils;
import app.dialog.LoadingDialog;
import app.http.ApiClient;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements OnClickListener {
	/**
	 * Used as the log tag and also passed to ReportUtil on resume and pause.
	 */
	private static final String TAG = MineFragment.class.getSimpleName();
	private ImageView backImage;
	private TextView titleText;
	private TextView moreText;
	private LinearLayout noLoginLayout;
	private LinearLayout loggedInLayout;
	private TextView accountName;
	/**
	 * Package-private so StatusReceiver can write AppConfig.deviceId into it.
	 */
	TextView accountVip;
	private LinearLayout accountLayout;
	private TextView signText;
	private ImageView headImage;
	private Bitmap headBitmap;
	private Drawable headDrawable;
	private Button loginButton;
	private SettingItemView loadingWidget;
	/**
	 * Filled from the ShoppingModel table only when an account exists at init; it stays null if
	 * that read fails.
	 */
	private List shoppingList;

	private boolean hasLoaded = false;
	private boolean firstLoggedOut = true;
	/**
	 * Gates inflation so that only the first onCreateView builds rootView and its views.
	 */
	private boolean needInit = true;
	private View rootView;
	/**
	 * True only until the first onResume, which clears AppConfig.isFirstLaunch.
	 */
	private boolean firstResume = true;

	private LinearLayout firstRowLayout;
	private LinearLayout secondRowLayout;

	/**
	 * Shared with WalletClickListener, in the order balance, coupon count, coin, count.
	 * loadWalletValues overwrites it in place and returns this same array.
	 */
	String[] walletValues = { "0.00", "0", "0", "0" };
	/**
	 * Receives one holder per setting row, in row order, each time initSettingItems runs.
	 */
	List itemHolders = new ArrayList();
	Map valueMap = new HashMap();
	/**
	 * Holds one coupon_id per stored coupon, sized to the coupon count, and is sent to
	 * CouponActivity. It stays null until some coupon row is found.
	 */
	int[] couponIds;
	private OnClickListener itemClickListener = new SettingClickListener(this);

	/**
	 * Holds the four wallet value TextViews, indexed 0 to 3 to match walletValues; refreshWallet
	 * writes into them by index.
	 */
	private List walletValueViews = new ArrayList();
	private OnClickListener walletClickListener = new WalletClickListener(this);

	BroadcastReceiver statusReceiver = new StatusReceiver(this);

	/**
	 * Created in onCreate; StatusReceiver dismisses it on its close broadcast.
	 */
	LoadingDialog loadingDialog;

	/**
	 * Looks up the views, wires their listeners, builds the setting rows, makes the round default
	 * avatar and picks which account panel to show.
	 */
	private void initViews(View view) {
		backImage = (ImageView) view.findViewById(R.id.txt_back);
		backImage.setVisibility(View.GONE);
		titleText = (TextView) view.findViewById(R.id.lable_name);
		titleText.setText(R.string.label_mydd);
		moreText = (TextView) view.findViewById(R.id.lable_more);
		noLoginLayout = (LinearLayout) view.findViewById(R.id.no_login);
		loggedInLayout = (LinearLayout) view.findViewById(R.id.have_login);
		accountName = (TextView) view.findViewById(R.id.account_name);
		accountVip = (TextView) view.findViewById(R.id.account_vip);
		headImage = (ImageView) view.findViewById(R.id.img_head);
		loginButton = (Button) view.findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		firstRowLayout = (LinearLayout) view.findViewById(R.id.tab4_layout1);
		secondRowLayout = (LinearLayout) view.findViewById(R.id.tab4_layout2);
		accountLayout = (LinearLayout) view.findViewById(R.id.account_layout);
		accountLayout.setOnClickListener(new AccountLinkListener(this));
		signText = (TextView) view.findViewById(R.id.text_sign);
		signText.setOnClickListener(new EmptyClickListener(this));
		// Needs firstRowLayout and secondRowLayout, so it must run after the lookups above.
		initSettingItems();
		// The default head image is rounded once here, and onResume reuses the same drawable on
		// every resume.
		headBitmap = BitmapRounder.toRoundBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.default_head));
		headDrawable = new BitmapDrawable(headBitmap);

		// onResume repeats this panel choice, so a login made elsewhere shows up when the user
		// returns.
		if (null != AppConfig.account) {
			noLoginLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
			accountName.setText(AppConfig.account);
			headImage.setBackgroundDrawable(headDrawable);
			try {
				shoppingList = SqlHelper.readFromDb(ShoppingModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			loggedInLayout.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds six rows from the parallel arrays ids, titles and values, all indexed by i. Removing
	 * the existing children first lets a rebuild avoid duplicate rows.
	 */
	private void initSettingItems() {
		firstRowLayout.removeAllViews();
		secondRowLayout.removeAllViews();
		int[] ids = { R.drawable.icon_everyday, R.drawable.icon_allorder,
				R.drawable.icon_wallet, R.drawable.icon_contact,
				R.drawable.icon_feedback, R.drawable.icon_about };
		int[] titles = { R.string.label_account_sign, R.string.all_order,
				R.string.label_wallet, R.string.label_contact,
				R.string.label_issue, R.string.label_about };
		// Every value is zero, so each row's info text ends up empty.
		int[] values = { 0, 0, 0, 0, 0, 0 };
		int[] walletItems = { R.string.label_wallet_account,
				R.string.label_wallet_coupon, R.string.label_wallet_coin,
				R.string.label_wallet_count };

		for (int i = 0; i < ids.length; i++) {
			View settingView;

			// Index 2 is the wallet row, which uses its own layout with room for the four cells.
			if (2 != i)
				settingView = View.inflate(getActivity(), R.layout.item_setting,
						null);
			else
				settingView = View.inflate(getActivity(),
						R.layout.item_setting_wallet, null);

			ItemHolder holder = new ItemHolder();

			// The -1 is MATCH_PARENT for width, and the height is 50dp converted to pixels.
			LinearLayout.LayoutParams settingParam = new LinearLayout.LayoutParams(
					-1, DensityUtils.dipToPx(getActivity(), 50));

			holder.icon = ((ImageView) settingView.findViewById(R.id.img_left));
			holder.point = ((ImageView) settingView.findViewById(R.id.img_point));
			holder.title = ((TextView) settingView.findViewById(R.id.txt_title));
			holder.title.setGravity(Gravity.CENTER_VERTICAL);
			holder.info = ((TextView) settingView.findViewById(R.id.txt_info));
			holder.info.setGravity(Gravity.CENTER_VERTICAL);
			holder.icon.setBackgroundResource(ids[i]);
			holder.title.setText(titles[i]);

			// A nonzero value goes to setText(int), which treats it as a string resource id, not
			// as a number to print.
			if (0 != values[i]) {
				holder.info.setText(values[i]);
			} else {
				holder.info.setText("");
			}

			// The small point marker is shown on the first row only.
			if (0 == i)
				holder.point.setVisibility(View.VISIBLE);
			else
				holder.point.setVisibility(View.GONE);

			// Clicks on the wallet row's header carry tag 2 to itemClickListener, while each cell
			// below carries its own tag 0 to 3 to walletClickListener. The row is 110dp tall, made
			// of a 50dp header plus a 57dp strip.
			if (2 == i) {
				LinearLayout.LayoutParams settingLayoutParam = new LinearLayout.LayoutParams(
						-1, DensityUtils.dipToPx(getActivity(), 50));
				LinearLayout.LayoutParams walletLayoutParam = new LinearLayout.LayoutParams(
						-1, DensityUtils.dipToPx(getActivity(), 57));
				LinearLayout.LayoutParams settingWalletParam = new LinearLayout.LayoutParams(
						-1, DensityUtils.dipToPx(getActivity(), 110));
				// Each cell is a quarter of AppConfig.totalPages pixels wide and fills the strip's
				// height.
				LinearLayout.LayoutParams walletItemParam = new LinearLayout.LayoutParams(
						AppConfig.totalPages / 4, -1);

				RelativeLayout linearlayout = (RelativeLayout) settingView
						.findViewById(R.id.setting_layout);
				linearlayout.setLayoutParams(settingLayoutParam);
				// The int is boxed to Integer, which matches the (Integer) cast in
				// SettingClickListener.
				linearlayout.setTag(i);
				linearlayout.setOnClickListener(itemClickListener);
				LinearLayout wallet_linearlayout = (LinearLayout) settingView
						.findViewById(R.id.wallet_layout);
				wallet_linearlayout.setLayoutParams(walletLayoutParam);
				String[] walletData = loadWalletValues();
				// Clearing first keeps exactly the four views from this build, so list index j
				// lines up with walletValues[j].
				walletValueViews.clear();

				for (int j = 0; j < 4; j++) {
					View walletItemView = View.inflate(getActivity(),
							R.layout.item_setting_wallet_sort, null);
					TextView titleText = (TextView) walletItemView
							.findViewById(R.id.wallet_title);
					TextView valueText = (TextView) walletItemView
							.findViewById(R.id.wallet_value);
					walletItemView.setLayoutParams(walletItemParam);
					titleText.setText(walletItems[j]);
					valueText.setText(walletData[j]);
					walletValueViews.add(valueText);
					// The tag j tells WalletClickListener which cell was tapped.
					walletItemView.setTag(Integer.valueOf(j));
					walletItemView.setOnClickListener(walletClickListener);
					wallet_linearlayout.addView(walletItemView);
				}
				settingView.setLayoutParams(settingWalletParam);
			} else {
				settingView.setLayoutParams(settingParam);
				settingView.setTag(Integer.valueOf(i));
				settingView.setOnClickListener(itemClickListener);
			}
			itemHolders.add(holder);

			// Rows 0 to 2 go into the first container and rows 3 to 5 into the second.
			if (3 > i)
				firstRowLayout.addView(settingView);
			else {
				secondRowLayout.addView(settingView);
			}
		}
	}

	/**
	 * Reloads the values from the database and writes value i into the view at index i. It
	 * requires walletValueViews to be already filled by initSettingItems; on an empty list, get(0)
	 * throws.
	 */
	final void refreshWallet() {
		String[] values = loadWalletValues();

		for (int i = 0; i < values.length; i++) {
			TextView valueText = (TextView) walletValueViews.get(i);
			valueText.setText(values[i]);
		}
	}

	/**
	 * Starts from defaults, counts the stored coupons, then takes the first wallet row. For
	 * example, 3 coupons plus a wallet with coin 5 and count 2 give {formatDecimal(balance), "3",
	 * "5", "2"}.
	 */
	private String[] loadWalletValues() {
		String couponString = "0";
		String balanceString = "0.00";
		String coinString = "0";
		String countString = "0";

		List coupon = SqlHelper.readFromDb(CouponUserModel.class);

		// With a null or empty coupon list, the count stays "0" and couponIds keeps its previous
		// value.
		if ((coupon != null) && (coupon.size() > 0)) {
			couponString = String.valueOf(coupon.size());
			couponIds = new int[coupon.size()];

			for (int j = 0; j < coupon.size(); j++) {
				CouponUserModel couponModel = (CouponUserModel) coupon.get(j);

				// A null entry is still counted in size but leaves 0 in its couponIds slot.
				if (null == couponModel)
					continue;
				couponIds[j] = couponModel.coupon_id;
			}
		}

		List wallet = SqlHelper.readFromDb(WalletModel.class);

		if ((wallet != null) && (wallet.size() > 0)) {
			// Only the first wallet row is read; any further rows are ignored.
			WalletModel walletE = (WalletModel) wallet.get(0);

			if (null != walletE) {
				balanceString = AppUtils.formatDecimal(walletE.a_balance);
				coinString = String.valueOf(walletE.a_coin);
				countString = String.valueOf(walletE.a_count);
				// The wallet's update_time is copied into AppConfig.searchKeyword.
				AppConfig.searchKeyword = walletE.update_time;
			}
		} else {
			// No wallet stored yet: create an empty one locally and on the server
			WalletModel model = new WalletModel();
			model.a_balance = 0.0D;
			model.a_count = 0;
			model.a_coin = 0;
			// If the insert fails, the trace is printed and the server update below still runs.
			try {
				SqlHelper.insertToDb(model);
				refreshWallet();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiClient.updateWallet(AppConfig.SERVER_URL, model, false);
		}

		// These are written in place, so any holder of walletValues sees the latest strings.
		walletValues[0] = balanceString;
		walletValues[1] = couponString;
		walletValues[2] = coinString;
		walletValues[3] = countString;

		return walletValues;
	}

	/**
	 * Lists the six actions that StatusReceiver tells apart.
	 */
	private static IntentFilter createStatusFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("net.Connected");
		filter.addAction("net.unConnected");
		filter.addAction("need.tab4");
		filter.addAction("refrush.wallet");
		filter.addAction("need.refrush");
		filter.addAction("close.allshow");

		return filter;
	}

	@Override
	public void onFragmentChanged(Fragment fg, int requestCode, Bundle bundle) {
	}

	@Override
	public void onClick(View view) {
		// The login button is the only view registered with this listener, so its id is the only
		// case handled.
		switch (view.getId()) {
		case R.id.btn_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.logInfo(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Registered on the activity here and unregistered from it in onDestroy, which keeps the
		// two calls paired.
		getActivity().registerReceiver(statusReceiver, createStatusFilter());
		loadingDialog = new LoadingDialog(getActivity(), R.layout.dialog_loading);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A later onCreateView on the same instance returns the first layout again, which the
		// view fields point at.
		if (needInit) {
			// attachToRoot is false, so the container adds the returned view itself.
			rootView = inflater.inflate(R.layout.tab4_fragment, container, false);
			initViews(rootView);
			needInit = false;
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (null != statusReceiver)
			getActivity().unregisterReceiver(statusReceiver);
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

		// The flag is consumed once: it is cleared before the refresh, so the next resume skips
		// the refresh unless it is set again.
		if (AppConfig.isWalletLoaded) {
			AppConfig.isWalletLoaded = false;
			refreshWallet();
		}

		if (this.firstResume) {
			firstResume = false;
			AppConfig.isFirstLaunch = false;
		}

		boolean showDialog = AppConfig.isFirstLaunch;

		// The panel is re-chosen on every resume, using the same logic as initViews.
		if (AppConfig.account != null) {
			noLoginLayout.setVisibility(View.GONE);
			loggedInLayout.setVisibility(View.VISIBLE);
			accountName.setText(AppConfig.account);
			headImage.setBackgroundDrawable(headDrawable);

			if (this.firstLoggedOut)
				this.firstLoggedOut = false;
		} else {
			loggedInLayout.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
			this.firstLoggedOut = true;
		}
		// The "need.tab4" broadcast also refreshes this text.
		accountVip.setText(AppConfig.deviceId);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Holds the views of one setting row; initSettingItems fills it.
	 */
	class ItemHolder {
		ImageView icon;
		ImageView point;
		TextView title;
		TextView info;

		ItemHolder() {
		}
	}
}
