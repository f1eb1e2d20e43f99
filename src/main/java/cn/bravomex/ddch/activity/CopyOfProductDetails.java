/*
 * Shows one product's price and title, followed by a vertical list of description pictures or text
 * blocks, and lets the user add the product to a local shopping cart. onCreate binds the views,
 * opens a loading dialog, and calls showProduct with the launching intent. It then binds
 * CommonService through connection. showProduct fills the price area from ValueModel and from
 * flags in AppConfig, then starts ProductDetailsFinishTask on a worker thread. loadDescriptions
 * builds the pictures list and showPictures turns it into views; neither is private, so the helper
 * classes in this package can reach them. The buy and shop buttons write shared values back into
 * AppConfig.
 */
package cn.bravomex.ddch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ContactUsModel;
import cn.bravomex.ddch.sql.model.ProductDesModel;
import cn.bravomex.ddch.sql.model.ProductModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.sql.model.ValueModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.PictureHolder;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;
import dialogs.LoadingDialog2;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class CopyOfProductDetails extends BaseActivity implements View.OnClickListener {

	// 布局
	private LinearLayout labelLayout;
	LinearLayout pictureLayout;
	// 顶部
	private ImageView backButton;
	private TextView titleName;

	CommonService commonService;
	private Intent serviceIntent;

	private TextView productTitle, moneyText, secondaryMoneyText;
	private Button buyButton, shopButton; // 购买 查看已购买
	LoadingDialog2 loadingDialog;

	// 待购买产品
	private int codeId = 0;
	private String productName;
	private ShoppingModel shoppingModel;

	// 产品详情
	List pictures = new ArrayList();
	/**
	 * Holds only the URLs expanded from multi-image description rows. loadDescriptions clears it
	 * on each run, unlike pictures, which keeps earlier entries.
	 */
	List multiPictures = new ArrayList();
	private List emptyList = new ArrayList();

	/**
	 * onDestroy unbinds only when this is true and commonService is non-null.
	 */
	boolean serviceBound = false;
	static final String TAG = CopyOfProductDetails.class.getSimpleName();

	/**
	 * The same instance is passed to bindService in onCreate and to unbindService in onDestroy.
	 */
	private final ServiceConnection connection = new ProductDetailsServiceConnection2(this);

	/**
	 * Posts ProductDetailsRefreshTask2 after delay milliseconds, on a Handler tied to the calling
	 * thread's looper.
	 */
	private void runDelayed(long delay) {
		Handler handler = new Handler();
		handler.postDelayed(new ProductDetailsRefreshTask2(this), delay);

	}

	Handler handler = new ProductDetailsHandler2(this);

	// 展示基本信息
	private void showProduct(Intent intent) {
		// A missing code_id extra gives -1. That skips every lookup and leaves the header as laid
		// out, but the finish task below still starts.
		codeId = intent.getIntExtra("code_id", -1);
		if (codeId != -1) {

			ValueModel value = ValueModel.getValuebyCodeid(codeId);
			ProductModel product = ProductModel.getProductDesbyCodeid(codeId);
			if (value != null) {

				// A money value of -1 shows the no-product text and hides buy. A value of -2
				// blanks the price and hides both buy and the label area.
				if (value.money == -1) {
					moneyText.setText(R.string.info_no_product);
					buyButton.setVisibility(View.GONE);

				} else if (value.money == -2) {
					moneyText.setText(" ");
					buyButton.setVisibility(View.GONE);
					labelLayout.setVisibility(View.GONE);

				} else if (AppConfig.lastPosition == 1) {
					if (AppConfig.isSyncing && AppConfig.isNotifyEnabled) {
						moneyText.setVisibility(View.VISIBLE);
						secondaryMoneyText.setVisibility(View.VISIBLE);
						moneyText.setText(new StringBuilder().append(getString(R.string.money)).append(AppUtils.formatDecimal(value.money)));
						// setFlags replaces every existing paint flag, such as anti-aliasing, with
						// strike-through alone.
						moneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						secondaryMoneyText.setText(new StringBuilder().append(" ").append(AppUtils.formatDecimal(value.mlow)));

					} else if (AppConfig.isSyncing) {
						moneyText.setVisibility(View.GONE);
						secondaryMoneyText.setVisibility(View.VISIBLE);
						secondaryMoneyText.setText(new StringBuilder().append(getString(R.string.money)).append(AppUtils.formatDecimal(value.mlow)));

					} else if (AppConfig.isNotifyEnabled) {
						moneyText.setVisibility(View.VISIBLE);
						secondaryMoneyText.setVisibility(View.GONE);
						moneyText.setText(new StringBuilder().append(getString(R.string.money)).append(AppUtils.formatDecimal(value.money)));

					} else {
						moneyText.setText(" ");
						buyButton.setVisibility(View.GONE);
						labelLayout.setVisibility(View.GONE);

					}

				} else if (AppConfig.isNotifyEnabled) {
					// Any lastPosition other than 1 shows only money, and only when
					// isNotifyEnabled is set; otherwise the price area is hidden below.
					secondaryMoneyText.setVisibility(View.GONE);
					moneyText.setText(new StringBuilder().append(getString(R.string.money)).append(AppUtils.formatDecimal(value.money)));

				} else {
					moneyText.setText(" ");
					buyButton.setVisibility(View.GONE);
					labelLayout.setVisibility(View.GONE);

				}

				// The title and the product analytics label are set only when a value row also
				// exists, because this check sits inside the value branch.
				if (product != null) {
					productName = product.name;
					productTitle.setText(productName);

					ReportUtil.onEventLabel(this, "product", product.name);
				}

			}

		}

		// Starts on every call, even when code_id was absent.
		new Thread(new ProductDetailsFinishTask(this)).start();

	}

	final void showPictures() {
		// An empty list keeps the existing views, because removal happens only after this check.
		if (pictures.size() < 1)
			return;

		pictureLayout.removeAllViews();
		for (int x = 0; x < pictures.size(); x++) {
			String url = (String) pictures.get(x);
			PictureHolder holder = new PictureHolder();

			View convertView = View.inflate(this, R.layout.item_picture, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
			ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
			// AppConfig.totalPages is used as the pixel width of each picture and caps its height
			// at twice that. For example, 720 gives width 720 and a maximum height of 1440.
			layoutParams.width = AppConfig.totalPages;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.imageView.setLayoutParams(layoutParams);
			holder.imageView.setMaxWidth(AppConfig.totalPages);
			holder.imageView.setMaxHeight(AppConfig.totalPages * 2);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			holder.textView = (TextView) convertView.findViewById(R.id.text_item);
			if (url.contains("http://")) {
				holder.textView.setVisibility(View.GONE);
				try {
					AppUtils.getImageLoader().display(holder.imageView, url, AppConfig.totalPages, AppConfig.totalPages, R.drawable.icon_default);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				holder.imageView.setVisibility(View.GONE);
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(url);
			}

			pictureLayout.addView(convertView);

		}

	}

	// 产品信息
	final void loadDescriptions() {
		// Uses codeId, so it must run after showProduct has read the intent. A null list skips the
		// picture step but still appends the contact text.
		List descriptions = ProductDesModel.getProductDesList(codeId);

		if (descriptions != null) {
			multiPictures.clear();

			for (int i = 0; i < descriptions.size(); i++) {
				ProductDesModel description = (ProductDesModel) descriptions.get(i);
				if (description.des != null) {
					// A count of 1 adds des unchanged.
					if (description.count == 1) {
						pictures.add(description.des);
					} else {
						// For any other count, key and suffix come from splitting des at a dot,
						// and key must end in two digits. For example, key "p03" with count 3
						// gives prefix "p" and code 3, then codes 3, 4 and 5, each padded by
						// padTwoDigits and joined to the suffix. A key shorter than two
						// characters, or one not ending in digits, throws here, and nothing
						// catches it.
						String key = AppUtils.substringByDelimiter(description.des, ".", "last", "front");
						String suffix = AppUtils.substringByDelimiter(description.des, ".", "last", "back");
						String preffix = key.substring(0, key.length() - 2);
						int code = Integer.valueOf(key.substring(key.length() - 2, key.length()));

						for (int j = 0; j < description.count; j++) {
							StringBuffer url = new StringBuffer();
							int result = code + j;
							url.append(preffix).append(AppUtils.padTwoDigits(result)).append(".").append(suffix);

							pictures.add(url.toString());
							multiPictures.add(url.toString());

						}

					}

				}

			}

		}

		// Because && binds before ||, contact text is added when isSyncing is set, or when
		// lastPosition is 0 and isNotifyEnabled is set.
		if (AppConfig.isSyncing || AppConfig.lastPosition == 0 && AppConfig.isNotifyEnabled) {
			List details = SqlHelper.readFromDb(ContactUsModel.class);
			StringBuffer appDetails = new StringBuffer();

			if (details != null && !details.isEmpty()) {
				for (int i = 0; i < details.size(); i++) {
					ContactUsModel item = (ContactUsModel) details.get(i);
					if (item.c_text != null) {
						// The last entry gets one line break and the others a blank line. Null
						// texts are skipped, so if the final text is null the result ends with a
						// blank line.
						if (i == details.size() - 1) {
							appDetails.append(item.c_text).append("\r\n");
						} else {
							appDetails.append(item.c_text).append("\r\n").append("\r\n");
						}

					}

				}

				// All contact texts go in as a single text entry at the end of pictures.
				pictures.add(appDetails.toString());

			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_buy:

			ReportUtil.onEventLabel(this, "onClick", getString(R.string.btn_add_buy));
			// Without a connection the tap only shows a toast, and nothing is written.
			if (!NetworkManager.getInstance().isConnected()) {
				AppUtils.showToast(this, getString(R.string.info_net_unconnect));
				return;

			}

			// Adds one unit at the mlow price; shop_icon takes the value's remark.
			shoppingModel = new ShoppingModel();
			ValueModel valueModel = ValueModel.getValuebyCodeid(codeId);
			if (valueModel == null)
				return;
			shoppingModel.shop_code = valueModel.shop_code;
			shoppingModel.shop_name = productName;
			shoppingModel.shop_icon = valueModel.remark;
			shoppingModel.shop_value = valueModel.mlow;
			shoppingModel.shop_num = 1;

			// The cart is queried with shop_code equal to codeId. No match inserts the model, and
			// a match updates it.
			List cartList = SqlHelper.readFromDb(ShoppingModel.class, "shop_code =? ", new String[] { String.valueOf(codeId) }, null,
					null);

			try {
				if (cartList == null || cartList.isEmpty()) {
					SqlHelper.insertToDb(shoppingModel);

				} else {
					SqlHelper.updateDb(shoppingModel);

				}

				// The isValueLoaded flag and the success toast follow only a write that did not
				// throw; an exception skips both.
				AppConfig.isValueLoaded = true;
				AppUtils.showToast(this, getString(R.string.info_add_suc));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.btn_shop:

			ReportUtil.onEventLabel(this, "onClick", getString(R.string.btn_show_buy));
			// Sets shared AppConfig values that outlive this screen, then finishes.
			AppConfig.cartCount = 2;
			AppConfig.isMainShown = true;
			finish();

			break;

		case R.id.pro_back:

			ReportUtil.onEventLabel(this, "onClick", "back");
			finish();

			break;

		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);

		PushAgent.getInstance(this).onAppStart();

		pictureLayout = (LinearLayout) findViewById(R.id.grid_layout);
		titleName = (TextView) findViewById(R.id.title_name);
		backButton = (ImageView) findViewById(R.id.pro_back);
		backButton.setOnClickListener(this);
		buyButton = (Button) findViewById(R.id.btn_buy);
		shopButton = (Button) findViewById(R.id.btn_shop);
		shopButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		labelLayout = (LinearLayout) findViewById(R.id.layout_label);
		productTitle = (TextView) findViewById(R.id.product_title);
		moneyText = (TextView) findViewById(R.id.txt_money);
		secondaryMoneyText = (TextView) findViewById(R.id.txt_money2);
		// The dialog is shown before the product loads, and ProductDetailsDismissTask2 is posted
		// one second after showProduct returns.
		loadingDialog = new LoadingDialog2(this);
		loadingDialog.show();
		loadingDialog.setMessage(this.getString(R.string.info_isloading));

		showProduct(getIntent());
		new Handler().postDelayed(new ProductDetailsDismissTask2(this), 1000);

		// A failure to bind is printed and otherwise ignored, so the screen still works without
		// the service.
		try {
			serviceIntent = new Intent(this, CommonService.class);
			bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (serviceBound && commonService != null) {
			unbindService(connection);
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

	}

}
