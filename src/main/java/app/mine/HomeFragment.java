/*
 * Builds the home tab: a banner pager, rows of sort shortcut tiles, and product sections filled
 * from local database queries. onCreateView inflates the root view once and, while needsInit is
 * set, registers the broadcast receiver. The first onResume builds the pager, the main list and
 * the 100 ms auto-scroll timer, then clears needsInit. addSection records every product cell it
 * creates in hotItemHolders. When AppConfig.isAddressLoaded is set on a later resume,
 * refreshHotItems rewrites those cells in place, and the current user setting is saved locally and
 * uploaded. onDestroy cancels the timer and unregisters the receiver.
 */
package app.mine;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.fragment.BaseFragment;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.indicator.CirclePageIndicator;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.sql.model.UserValueModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.MyViewPager;
import cn.bravomex.ddch.widget.PictureHolder;
import cn.bravomex.ddch.widget.ViewPagerAdapter;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.LogUtils;
import app.http.ApiClient;
import image.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomeFragment extends BaseFragment implements OnClickListener {

	public String title;

	// 用于Log统计的标签
	private static final String TAG = HomeFragment.class.getSimpleName();

	/**
	 * Views of one product cell built by addSection, with the product's c_id, so refreshHotItems
	 * can rewrite name, prices and sales count without rebuilding the list.
	 */
	class HotItemHolder {
		public int modelId;
		public TextView nameView;
		public TextView priceView;
		public TextView mlowPriceView;
		public TextView saleNumView;

		public HotItemHolder() {

		}
	}

	private View rootView;
	private MyViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;

	CirclePageIndicator indicator;

	private LinearLayout listContainer;

	private TextView appNameView;

	/**
	 * Rows hold DEFAULT_LIMIT - 1 = 2 cells, queries fetch DEFAULT_LIMIT + 1 = 4 rows, and the
	 * newest-products section keeps at most 2 of them.
	 */
	private static final int DEFAULT_LIMIT = 3;

	/**
	 * Banner rows read straight from the TitleBarModel table; updateBanner uses them only when
	 * loadTitleBars found no entries.
	 */
	List titleBars;
	/**
	 * Refilled by loadTitleBars from type-1 OwerUpdateModel entries; it is cleared only when new
	 * entries exist, so hasTitleBars decides whether its contents count.
	 */
	List titleBarModels = new ArrayList();
	boolean hasTitleBars = false;

	int currentPage = 0;
	/**
	 * Runs AutoScrollTask every 100 ms once startAutoScroll is called; after cancel in onDestroy
	 * this Timer cannot accept new tasks.
	 */
	private Timer timer = new Timer();
	int pageIndex = 0;

	@Override
	public void onFragmentChanged(Fragment fragment, int id, Bundle bundle) {
	}

	private static boolean sFirstRun = true;

	/**
	 * True until the first onResume finishes setup; onCreateView also calls initViews only while
	 * it is still true.
	 */
	private boolean needsInit = true;

	/**
	 * Stored trimmed, so a login token with surrounding spaces never equals it and the title is
	 * reset on each resume.
	 */
	private String lastAppName = "";

	/**
	 * One listener shared by every sort tile; it tells the tiles apart by their Integer tag.
	 */
	private OnClickListener sortClickListener = new SortClickListener(this);

	/**
	 * Filled by addSection and read by refreshHotItems; it holds one entry per product cell
	 * created.
	 */
	List hotItemHolders = new ArrayList();

	/**
	 * initPager sends message 2 to this handler.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new CarouselHandler(this);

	/**
	 * Inflates one titled section and appends it to listContainer, two products per row; e.g. 5
	 * models give rows for indices 0-1, 2-3 and 4. Null or empty models add nothing. A null model
	 * ends its row early, but the next row still starts two indices later. Types 0 and 1 use fixed
	 * titles, 2 to 4 use typeName, and any other type keeps the layout's title.
	 */
	private void addSection(int type, List models, String typeName) {
		if (models == null || models.isEmpty()) {
			return;
		}

		View sectionView = View.inflate(getActivity(), R.layout.tab1_list_common, null);
		TextView title = (TextView) sectionView.findViewById(R.id.list_title_name);
		LinearLayout layout_common = (LinearLayout) sectionView.findViewById(R.id.layout_common);
		for (int i = 0; i < models.size(); i += 2) {
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// col stops at DEFAULT_LIMIT - 1 = 2 or at the end of the list, so the last row may
			// hold a single cell.
			for (int col = 0; col < DEFAULT_LIMIT - 1 && i + col < models.size(); col++) {
				HotModel model = (HotModel) models.get(i + col);
				if (model == null) {
					break;
				}
				// Per-user price for this product; it is applied only when AppConfig.lastPosition
				// is 1.
				UserValueModel userValueModel = UserValueModel.getValuebyCodeid(model.c_id);
				LinearLayout picture_layout = new LinearLayout(getActivity());
				// Each cell is AppConfig.totalPages / 2 wide, matching two cells per row.
				picture_layout.setLayoutParams(new LayoutParams(AppConfig.totalPages / 2,
						LayoutParams.WRAP_CONTENT));

				picture_layout.setGravity(Gravity.CENTER_HORIZONTAL);
				picture_layout.setOrientation(LinearLayout.VERTICAL);
				picture_layout.setBackgroundResource(R.anim.empty_to_blue);
				picture_layout.setPadding(5, 5, 5, 5);
				// The clickable cell carries the product c_id as its tag.
				picture_layout.setTag(model.c_id);
				final View pictureView = View.inflate(getActivity(), R.layout.fragment_home_picture, null);

				PictureHolder pictureHolder = new PictureHolder();
				pictureHolder.imageView = (ImageView) pictureView.findViewById(R.id.image_item);
				pictureView.setLayoutParams(new LayoutParams(AppConfig.totalPages / 2,
						LayoutParams.WRAP_CONTENT));

				pictureHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				pictureHolder.titleText = (TextView) pictureView.findViewById(R.id.text_title);

				pictureHolder.detailText1 = (TextView) pictureView.findViewById(R.id.text_money);

				pictureHolder.detailText2 = (TextView) pictureView.findViewById(R.id.text_money2);

				pictureHolder.detailText3 = (TextView) pictureView.findViewById(R.id.txt_sale_num);

				pictureHolder.titleText.setVisibility(View.VISIBLE);
				pictureHolder.detailText1.setVisibility(View.VISIBLE);

				// An image load failure is only printed; the cell is still built with its text.
				try {
					ImageHelper.display(pictureHolder.imageView, model.icon, R.drawable.icon_default,
							AppConfig.selectedIndex - 5, AppConfig.selectedIndex - 5);
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (model.name != null) {
					pictureHolder.titleText.setText(model.name);
				}
				// Money -1.0 shows the no-product string and -2.0 shows a blank; only other values
				// go through the display rules below.
				if (model.money == -1.0) {
					pictureHolder.detailText1.setText(R.string.info_no_product);
				} else if (model.money == -2.0) {
					pictureHolder.detailText1.setText(" ");
				} else {
					// With lastPosition 1 the price may be replaced by the user's own value. This
					// writes into the model object, so later reads of the same instance see it.
					// The four cases below depend on isSyncing and isNotifyEnabled: both set shows
					// struck-through money plus mlow; syncing alone shows mlow; notify alone shows
					// money; neither hides both.
					if (AppConfig.lastPosition == 1) {
						if (userValueModel != null) {
							model.money = userValueModel.money;
						}
						if (AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
							pictureHolder.detailText1.setVisibility(View.VISIBLE);
							pictureHolder.detailText2.setVisibility(View.VISIBLE);
							pictureHolder.detailText1.setText(getString(R.string.money) + " "
									+ AppUtils.formatNumber(model.money));
							// setFlags replaces the whole flag set, so each branch sets it
							// explicitly; a reused view must not keep a strike-through from an
							// earlier pass.
							pictureHolder.detailText1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							pictureHolder.detailText2.setText(" " + AppUtils.formatNumber(model.mlow));

						} else if (AppConfig.isSyncing) {

							pictureHolder.detailText1.setVisibility(View.GONE);
							pictureHolder.detailText1.getPaint().setFlags(0);
							pictureHolder.detailText2.setVisibility(View.VISIBLE);
							pictureHolder.detailText2.setText(getString(R.string.money) + " "
									+ AppUtils.formatNumber(model.mlow));

						} else if (AppConfig.isNotifyEnabled) {

							pictureHolder.detailText1.setVisibility(View.VISIBLE);
							pictureHolder.detailText1.getPaint().setFlags(0);
							pictureHolder.detailText2.setVisibility(View.GONE);
							pictureHolder.detailText1.setText(getString(R.string.money) + " "
									+ AppUtils.formatNumber(model.money));
						} else {
							pictureHolder.detailText1.getPaint().setFlags(0);
							pictureHolder.detailText1.setVisibility(View.GONE);
							pictureHolder.detailText2.setVisibility(View.GONE);
						}
					} else {
						if (AppConfig.isNotifyEnabled) {
							pictureHolder.detailText1.getPaint().setFlags(0);
							pictureHolder.detailText1.setVisibility(View.VISIBLE);
							pictureHolder.detailText1.setText(getString(R.string.money)
									+ AppUtils.formatNumber(model.money));
							pictureHolder.detailText2.setVisibility(View.GONE);
						} else {
							pictureHolder.detailText1.getPaint().setFlags(0);
							pictureHolder.detailText1.setVisibility(View.GONE);
							pictureHolder.detailText2.setVisibility(View.GONE);
						}
					}
				}
				// Records the cell's views so refreshHotItems can find them by modelId later.
				HotItemHolder hotItemHolder = new HotItemHolder();
				hotItemHolder.modelId = model.c_id;
				hotItemHolder.nameView = pictureHolder.titleText;
				hotItemHolder.priceView = pictureHolder.detailText1;
				hotItemHolder.mlowPriceView = pictureHolder.detailText2;
				hotItemHolder.saleNumView = pictureHolder.detailText3;
				hotItemHolders.add(hotItemHolder);

				// The sales count is set in every money case, including the sentinels.
				pictureHolder.detailText3.setText(getString(R.string.info_sale_num) + model.sale_num);// 销量

				picture_layout.addView(pictureView);

				// A new listener is created for each cell, and each gets only the fragment.
				picture_layout.setOnClickListener(new ProductClickListener(this));
				layout.addView(picture_layout);
			}
			layout_common.addView(layout);
		}

		switch (type) {
		case 0:
			title.setText(R.string.label_001);
			break;
		case 1:
			title.setText(R.string.label_head3);
			break;
		case 2:
		case 3:
		case 4:
			title.setText(typeName);
			break;
		default:
			break;
		}
		listContainer.addView(sectionView);
	}

	/**
	 * Registers connectionReceiver for the actions in createReceiverFilter; onDestroy unregisters
	 * it.
	 */
	private void initViews(View view) {
		appNameView = (TextView) view.findViewById(R.id.app_name);
		listContainer = (LinearLayout) view.findViewById(R.id.tab1_list_main);
		getActivity().registerReceiver(connectionReceiver, createReceiverFilter());// 注册网络状态监听的广播

	}

	/**
	 * No view ids are handled here, so every tap falls through to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * rootView is kept across view recreation and inflated only the first time, without attaching
	 * it to container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.tab1_fragment, container, false);
		}
		if (needsInit) {
			initViews(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the auto-scroll task before the fragment goes away; the timer cannot be restarted
		// afterwards.
		timer.cancel();
		if (connectionReceiver != null) {
			getActivity().unregisterReceiver(connectionReceiver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ReportUtil.logError(TAG);
	}

	/**
	 * initPager must run before startAutoScroll and before any banner update, because pagerAdapter
	 * is created there.
	 */
	@Override
	public void onResume() {
		super.onResume();
		ReportUtil.logMessage(TAG);
		if (needsInit) {
			initPager(); // 初始化广告栏
			buildMainList();
			startAutoScroll();

			needsInit = false;
		}

		// The flag is consumed here, so the refresh and upload happen once per time it is set.
		if (AppConfig.isAddressLoaded) {
			AppConfig.isAddressLoaded = false;
			refreshHotItems();
			UserSettingModel userSetting = UserSettingModel.getUserSetting();
			if (AppConfig.account != null && userSetting != null) {
				// app_name takes the login token when it is valid text, otherwise an empty string.
				if (AppUtils.isValidText(AppConfig.loginToken)) {
					userSetting.app_name = AppConfig.loginToken;
				} else {
					userSetting.app_name = "";
				}
				// value_type encoding: syncing and notify give 2, syncing only gives 0, notify
				// only gives 1, neither gives 3.
				if (AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
					userSetting.value_type = 2;
				} else if (AppConfig.isSyncing && !AppConfig.isNotifyEnabled) {
					userSetting.value_type = 0;
				} else if (!AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
					userSetting.value_type = 1;
				} else {
					userSetting.value_type = 3;
				}

				userSetting.auth = AppConfig.lastPosition;
				userSetting.remark = AppConfig.areaCode;
				// The local save happens before the upload; if updateDb throws, the upload is
				// skipped and the error is only printed.
				try {
					UserHelper.updateDb(userSetting);
					ApiClient.uploadUserSetting(AppConfig.SERVER_URL);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (!AppConfig.loginToken.equals(lastAppName)) {
			lastAppName = AppConfig.loginToken.trim();
			if (lastAppName.length() > 0) {
				appNameView.setText(getString(R.string.app_name) + "" + lastAppName);
			} else {
				appNameView.setText(getString(R.string.app_name));
			}
		}
	}

	/**
	 * Clears the container and rebuilds it in this order. First, up to 4 home sort tiles not among
	 * the clicked sorts. Next, a row of up to 3 clicked sorts plus an all tile. Then a type-0
	 * section of configured products, or the hot list, followed by a type-1 section of the newest
	 * products not already shown. Last come category sections.
	 */
	final void buildMainList() {
		listContainer.removeAllViews();
		List sortList = SortModel.getSortHome();
		List sortClickList = SortModel.getSortClick();
		// Ids are wrapped in ";" so a lookup for ";12;" cannot match 112; clicked sorts 3 and 12
		// give ";3;12;".
		StringBuffer sortIdBuffer = new StringBuffer();
		sortIdBuffer.append(";");
		if (sortClickList != null && sortClickList.size() > 0) {
			for (int i = 0; i < sortClickList.size(); i++) {
				SortModel sortModel = (SortModel) sortClickList.get(i);
				if (sortModel != null) {
					sortIdBuffer.append(sortModel.sort_id + ";");
				}
			}
		}
		if (sortList != null && sortList.size() > 0) {

			LinearLayout layout1 = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			layout1.setLayoutParams(lp);
			layout1.setGravity(Gravity.CENTER);
			layout1.setPadding(0, 5, 0, 0);
			layout1.setOrientation(LinearLayout.HORIZONTAL);

			int displaySortCount = 0;

			// Only tiles actually added count toward the 4, so skipped duplicates do not use a
			// slot.
			for (int i = 0; i < sortList.size() && displaySortCount < 4; i++) {
				SortModel sortModel = (SortModel) sortList.get(i);
				if (sortModel != null) {
					String sorId = ";" + sortModel.sort_id + ";";
					if (sortIdBuffer.toString().contains(sorId)) {
						LogUtils.logInfo(TAG, "have the same sort:" + sortModel.sort_id);
						continue;
					}

					View sortItemView = View.inflate(getActivity(), R.layout.item_sort, null);
					// Each tile is AppConfig.totalPages / 4 wide, four per row.
					sortItemView.setLayoutParams(new LayoutParams(AppConfig.totalPages / 4,
							LayoutParams.WRAP_CONTENT));
					ImageView sortIcon = (ImageView) sortItemView.findViewById(R.id.sort_icon);
					TextView sortName = (TextView) sortItemView.findViewById(R.id.sort_name);
					AppUtils.getImageLoader().display(sortIcon, sortModel.icon);
					sortName.setText(sortModel.title);

					sortItemView.setTag(sortModel.sort_id);
					sortItemView.setOnClickListener(sortClickListener);
					layout1.addView(sortItemView);

					displaySortCount++;
				}

			}

			listContainer.addView(layout1);

		}

		if (sortClickList != null && sortClickList.size() > 0) {

			LinearLayout layout1 = new LinearLayout(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			layout1.setLayoutParams(lp);
			layout1.setGravity(Gravity.CENTER);
			layout1.setPadding(0, 0, 0, 5);
			layout1.setOrientation(LinearLayout.HORIZONTAL);

			int displayCount = 0;
			// At most 3 clicked sorts are shown, leaving the fourth place for the all tile added
			// after the loop.
			for (int i = 0; i < sortClickList.size() && displayCount < 3; i++) {
				SortModel sortModel = (SortModel) sortClickList.get(i);
				if (sortModel != null) {
					View sortItemView = View.inflate(getActivity(), R.layout.item_sort, null);
					sortItemView.setLayoutParams(new LayoutParams(AppConfig.totalPages / 4,
							LayoutParams.WRAP_CONTENT));
					ImageView sortIcon = (ImageView) sortItemView.findViewById(R.id.sort_icon);
					TextView sortName = (TextView) sortItemView.findViewById(R.id.sort_name);
					AppUtils.getImageLoader().display(sortIcon, sortModel.icon);
					sortName.setText(sortModel.title);

					sortItemView.setTag(sortModel.sort_id);
					sortItemView.setOnClickListener(sortClickListener);
					layout1.addView(sortItemView);
					displayCount++;
				}

			}
			View sortItemView = View.inflate(getActivity(), R.layout.item_sort, null);
			ImageView sortIcon = (ImageView) sortItemView.findViewById(R.id.sort_icon);
			TextView sortName = (TextView) sortItemView.findViewById(R.id.sort_name);
			sortIcon.setImageResource(R.drawable.sort8);
			sortName.setText(R.string.label_sort_all);

			// Tag 0 makes SortClickListener open MoreSortActivity instead of a single sort.
			sortItemView.setTag(0);
			sortItemView.setOnClickListener(sortClickListener);

			layout1.addView(sortItemView);

			listContainer.addView(layout1);

		}

		// Collects the c_ids shown in the first section in the same ";id;" form, so the
		// newest-products section can skip them.
		boolean has0Item = false;
		StringBuffer buttonBuffer = new StringBuffer();
		buttonBuffer.append(";");

		// Each type-2 entry's address must hold an integer product id; Integer.valueOf throws on
		// anything else.
		List moduleItems = OwerUpdateModel.getOwerByType(2);
		if (moduleItems != null && moduleItems.size() > 0) {
			List hots = new ArrayList();
			for (int i = 0; i < moduleItems.size(); i++) {
				OwerUpdateModel moduleItem = (OwerUpdateModel) moduleItems.get(i);
				if (moduleItem != null) {
					HotModel hotModel = HotModel
							.gethot(Integer.valueOf(moduleItem.address).intValue());
					if (hotModel != null) {
						hots.add(hotModel);
						buttonBuffer.append(hotModel.c_id + ";");
					}
				}
			}
			if (hots.size() > 0) {
				has0Item = true;
				addSection(0, hots, null);
			}

		}

		// Falls back to the hot list, and the buffer is reset so it lists only the fallback
		// products.
		if (!has0Item) {
			buttonBuffer = new StringBuffer();
			buttonBuffer.append(";");

			List hots = HotModel.getHotlist();
			if (hots != null) {
				for (int i = 0; i < hots.size(); i++) {
					HotModel hotModel = (HotModel) hots.get(i);
					if (hotModel != null) {
						buttonBuffer.append(hotModel.c_id + ";");
					}
				}
				addSection(0, hots, null);
			}
		}

		// Reads the 4 most recently updated visible products and keeps the first 2 not already
		// shown. If the ids come back as 7, 9, 5, 2 and the first section holds 9, this section
		// shows 7 and 5.
		List news = SqlHelper.readFromDb(HotModel.class, "visible=1", null, null, "update_time desc",
				String.valueOf(DEFAULT_LIMIT + 1));
		int newItemCount = 0;
		if (news != null) {

			List hots = new ArrayList();
			for (int i = 0; i < news.size() && newItemCount < DEFAULT_LIMIT - 1; i++) {
				HotModel model = (HotModel) news.get(i);
				if (!buttonBuffer.toString().contains(";" + model.c_id + ";")) {
					hots.add(model);
					newItemCount++;
				}
			}

			addSection(1, hots, null);
		}

		// Clicked sorts are walked in order, and each with count of at least 3 gets a section. The
		// first with a lower count stops the walk. The section type is 2 + i, so only the first
		// three positions get typeName as their title.
		int sortCount = 0;
		StringBuffer sortNameBuffer = new StringBuffer();
		sortNameBuffer.append(";");
		if (sortClickList != null && sortClickList.size() > 0) {
			for (int i = 0; i < sortClickList.size(); i++) {
				SortModel sortModel = (SortModel) sortClickList.get(i);
				if (sortModel.count >= 3) {
					sortNameBuffer.append(sortModel.sort_id + ";");

					// The LIKE pattern matches t_id values containing "00" + id + ";"; sort 1
					// gives "%001;%". The best-selling 4 come first.
					addSection(2 + i,
							SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1",
									new String[] { "%00" + sortModel.sort_id + ";%" }, null, "sale_num desc",
									String.valueOf(DEFAULT_LIMIT + 1)), sortModel.title + getString(R.string.label_head1));
					sortCount++;
					continue;
				} else {
					break;
				}
			}
		}
		// Fallback sections for sorts 1, 3 and 4 fill up to 3 category sections, skipping any sort
		// already shown. sortCount rises even when the query returns null. Example: with sorts 1
		// and 5 shown, 1 is skipped and 3 is added, reaching 3, so 4 is skipped.
		if (sortCount < 3 && !sortNameBuffer.toString().contains(";1;")) {
			List hots = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1",
					new String[] { "%001;%" }, null, "sale_num desc", String.valueOf(DEFAULT_LIMIT + 1));
			if (hots != null) {
				addSection(2, hots, getString(R.string.label_head1) + "");
			}

			sortCount++;
		}
		if (sortCount < 3 && !sortNameBuffer.toString().contains(";3;")) {
			List hots = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1",
					new String[] { "%003;%" }, null, "sale_num desc", String.valueOf(DEFAULT_LIMIT + 1));
			if (hots != null) {
				addSection(3, hots, getString(R.string.label_head1) + "");
			}

			sortCount++;
		}
		if (sortCount < 3 && !sortNameBuffer.toString().contains(";4;")) {
			List hots = SqlHelper.readFromDb(HotModel.class, "t_id like ? and visible=1",
					new String[] { "%004;%" }, null, "sale_num desc", String.valueOf(DEFAULT_LIMIT + 1));
			if (hots != null) {
				addSection(4, hots, getString(R.string.label_head1) + "");
			}

			sortCount++;
		}

	}

	/**
	 * Re-reads each recorded product and its user price by modelId and applies the same display
	 * rules as addSection to the existing views. Cells whose product is no longer found keep their
	 * old text.
	 */
	final void refreshHotItems() {

		if (hotItemHolders != null && !hotItemHolders.isEmpty() && hotItemHolders.size() >= 1) {

			for (int index = 0; index < hotItemHolders.size(); index++) {
				HotItemHolder holder = (HotItemHolder) hotItemHolders.get(index);
				if (holder != null) {
					HotModel hotModel = HotModel.gethot(holder.modelId);
					UserValueModel userValueModel = UserValueModel.getValuebyCodeid(holder.modelId);

					if (hotModel != null) {

						holder.saleNumView.setText(getString(R.string.info_sale_num) + hotModel.sale_num);
						if (hotModel.name != null) {
							holder.nameView.setText(hotModel.name);
						}
						if (hotModel.money == -1.0) {
							holder.priceView.setText(R.string.info_no_product);
						} else if (hotModel.money == -2.0) {
							holder.priceView.setText(" ");
						} else {
							if (AppConfig.lastPosition == 1) {
								if (userValueModel != null) {
									// As in addSection, this overwrites money on the model object
									// returned by gethot.
									hotModel.money = userValueModel.money;
								}
								if (AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
									holder.priceView.setVisibility(View.VISIBLE);
									holder.mlowPriceView.setVisibility(View.VISIBLE);
									holder.priceView.setText(getString(R.string.money)
											+ AppUtils.formatNumber(hotModel.money));
									holder.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									holder.mlowPriceView.setText(" " + AppUtils.formatNumber(hotModel.mlow));
								} else if (AppConfig.isSyncing) {

									holder.priceView.getPaint().setFlags(0);
									holder.priceView.setVisibility(View.GONE);
									holder.mlowPriceView.setText(getString(R.string.money)
											+ AppUtils.formatNumber(hotModel.mlow));
									holder.mlowPriceView.setVisibility(View.VISIBLE);

								} else if (AppConfig.isNotifyEnabled) {

									holder.priceView.setVisibility(View.VISIBLE);
									holder.priceView.setText(getString(R.string.money)
											+ AppUtils.formatNumber(hotModel.money));
									holder.priceView.getPaint().setFlags(0);
									holder.mlowPriceView.setVisibility(View.GONE);
								} else {
									holder.priceView.getPaint().setFlags(0);
									holder.priceView.setVisibility(View.GONE);
									holder.mlowPriceView.setVisibility(View.GONE);
								}
							} else {
								if (AppConfig.isNotifyEnabled) {

									holder.priceView.getPaint().setFlags(0);
									holder.priceView.setVisibility(View.VISIBLE);
									holder.priceView.setText(getString(R.string.money)
											+ AppUtils.formatNumber(hotModel.money));
									holder.mlowPriceView.setVisibility(View.GONE);
								} else {
									holder.priceView.getPaint().setFlags(0);
									holder.priceView.setVisibility(View.GONE);
									holder.mlowPriceView.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns type-1 entries into banner models. An address containing "http" is kept trimmed in
	 * remark with c_id -2. Any other non-null address is parsed as c_id, so " 42 " gives 42 and
	 * "abc" gives 0. A null address also gives 0. hasTitleBars ends true only when at least one
	 * model was added.
	 */
	private void loadTitleBars() {
		hasTitleBars = false;
		List bars = OwerUpdateModel.getOwerByType(1);
		if (bars != null && bars.size() > 0) {
			titleBarModels.clear();
			for (int i = 0; i < bars.size(); i++) {
				OwerUpdateModel bar = (OwerUpdateModel) bars.get(i);
				if (bar != null) {
					TitleBarModel titleBarModel = new TitleBarModel();
					titleBarModel.icon = bar.icon;

					if (bar.address != null && bar.address.contains("http")) {
						titleBarModel.remark = bar.address.trim();
						titleBarModel.c_id = -2;
					} else if (bar.address != null) {
						try {
							titleBarModel.c_id = Integer.valueOf(bar.address.trim());
						} catch (Exception e) {

							e.printStackTrace();
							titleBarModel.c_id = 0;
						}
					} else {
						titleBarModel.c_id = 0;
					}
					titleBarModels.add(titleBarModel);
				}

			}
			if (titleBarModels.size() > 0) {
				hasTitleBars = true;
			}
		}
	}

	/**
	 * Builds one ImageView per banner model and hands the list to the pager adapter. It uses
	 * titleBarModels when loadTitleBars found entries, otherwise every row of the TitleBarModel
	 * table.
	 */
	final void updateBanner() {
		loadTitleBars();
		if (hasTitleBars) {

			List pics = new ArrayList();
			for (int i = 0; i < titleBarModels.size(); i++) {
				ImageView img = new ImageView(getActivity());
				TitleBarModel titleBar = (TitleBarModel) titleBarModels.get(i);
				ImageHelper.display(img, titleBar.icon, R.drawable.icon_default, AppConfig.totalPages,
						AppConfig.selectedIndex + 30);

				pics.add(img);
			}
			// pagerAdapter is null until initPager has run; in that case the built images are
			// dropped.
			if (pagerAdapter != null) {
				pagerAdapter.setViews(pics);
			}

		} else {
			titleBars = SqlHelper.readFromDb(TitleBarModel.class);
			if (titleBars != null) {

				List pics = new ArrayList();
				for (int i = 0; i < titleBars.size(); i++) {
					ImageView img = new ImageView(getActivity());
					TitleBarModel titleBar = (TitleBarModel) titleBars.get(i);
					ImageHelper.display(img, titleBar.icon, R.drawable.icon_default, AppConfig.totalPages,
							AppConfig.selectedIndex + 30);

					pics.add(img);
				}
				if (pagerAdapter != null) {
					pagerAdapter.setViews(pics);
				}
			}
		}
	}

	private void initPager() {
		viewPager = (MyViewPager) rootView.findViewById(R.id.pager);
		indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		ArrayList pageViews = new ArrayList();

		// The adapter starts with no pages; its views are supplied later through setViews.
		pagerAdapter = new ViewPagerAdapter(pageViews);

		viewPager.setAdapter(pagerAdapter);

		// The message is queued to the handler rather than handled inline.
		handler.sendEmptyMessage(2);
		viewPager.setLister(new AutoScrollResetListener(this));
		viewPager.setOnSingleTouchListener(new BannerClickListener(this));
		// The indicator is bound to the pager before the page-change listener is attached to it.
		indicator.setViewPager(viewPager);

		// 设置页面改变监听器
		indicator.setOnPageChangeListener(new PageChangeListener(this));

		indicator.setCurrentItem(0);
	}

	/**
	 * First run after 100 ms, then every 100 ms; TimerTask runs on the timer's own thread, not the
	 * UI thread.
	 */
	private void startAutoScroll() {
		timer.schedule(new AutoScrollTask(this), 100, 100);
	}

	BroadcastReceiver connectionReceiver = new MainReceiver(this);

	/**
	 * Builds the filter for the six custom actions the receiver listens to.
	 */
	private static IntentFilter createReceiverFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("net.Connected");
		filter.addAction("net.unConnected");
		filter.addAction("need.refrush");
		filter.addAction("isTab1");
		filter.addAction("need.tab4");
		filter.addAction("need.tab1");

		return filter;
	}
}
