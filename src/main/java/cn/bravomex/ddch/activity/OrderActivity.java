package cn.bravomex.ddch.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.AppUtils;
import app.dialog.LoadingDialog2;
import app.http.ApiClient;
import image.ImageHelper;
import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.GlobalSql;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.CouponModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.OrderModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import cn.bravomex.ddch.sql.model.WalletModel;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 确认订单:购物车中选中的商品、金币抵扣与优惠券,支付宝支付成功后提交订单
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = OrderActivity.class.getSimpleName();
	// 每 COIN_RATE 个金币抵扣1元
	static final int COIN_RATE = 10;

	Handler handler = new OrderHandler(this);
	List shoppingList;
	LoadingDialog2 loadingDialog;
	AlertDialog confirmDialog;
	/**
	 * Set on the first accepted submit tap. Later taps do nothing, so each screen pays for and
	 * sends one order at most.
	 */
	boolean submitted = false;
	boolean useCoin = false;
	boolean hasCoupon = false;
	double totalMoney;

	private double money;
	private WalletModel wallet;
	private CouponModel coupon;
	private int usedCoins;
	private TextView totalView;
	private TextView couponView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		PushAgent.getInstance(this).onAppStart();

		((ImageView) findViewById(R.id.txt_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.lable_name)).setText(R.string.label_order);
		totalView = (TextView) findViewById(R.id.order_total);
		couponView = (TextView) findViewById(R.id.order_coupon);
		couponView.setOnClickListener(new OrderCouponClickListener(this));
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(this);

		try {
			// A missing or non-numeric "money" extra leaves the amount at 0.
			money = Double.parseDouble(getIntent().getStringExtra("money"));
		} catch (Exception e) {
			money = 0;
		}
		shoppingList = ShoppingModel.getShoppingbyStatus(1);
		showItems((LinearLayout) findViewById(R.id.order_item_layout));

		List wallets = SqlHelper.readFromDb(WalletModel.class);
		if (wallets != null && wallets.size() > 0) {
			// Only the first wallet row is used. With no row, the coin count shows 0 and no coins
			// can be spent.
			wallet = (WalletModel) wallets.get(0);
		}
		CheckBox coinBox = (CheckBox) findViewById(R.id.order_coin);
		coinBox.setText(getString(R.string.label_use_coin) + (wallet == null ? 0 : wallet.a_coin));
		coinBox.setOnCheckedChangeListener(new OrderCheckedListener(this));

		List coupons = SqlHelper.readFromDb(CouponModel.class, "coupon_status=?",
				new String[] { String.valueOf(1) }, null, null);
		// Only coupons with status 1 count as available; consumeCoupon sets status 2 after use.
		hasCoupon = coupons != null && coupons.size() > 0;
		couponView.setText(hasCoupon ? R.string.label_choose_coupon : R.string.label_no_coupon);

		loadingDialog = new LoadingDialog2(this);
		confirmDialog = new AlertDialog.Builder(this).setMessage(R.string.info_order_ok)
				.setPositiveButton(R.string.btn_ok, new OrderExitListener(this)).setCancelable(false)
				.create();
		// Clears any coupon choice left from an earlier visit so that onResume does not apply it
		// here.
		AppConfig.selectedId = -1;
		refreshTotal();
	}

	private void showItems(LinearLayout layout) {
		if (shoppingList == null)
			return;
		for (Object o : shoppingList) {
			ShoppingModel item = (ShoppingModel) o;
			// 与购物车相同的价格
			item.shop_value = GlobalSql.getProvalue(item.shop_code);
			View row = View.inflate(this, R.layout.item_history_layout, null);
			HotModel hot = HotModel.gethot(String.valueOf(item.shop_code));
			// Products missing from HotModel keep the row layout's default name and icon.
			if (hot != null) {
				((TextView) row.findViewById(R.id.history_name)).setText(hot.name);
				ImageHelper.display(row.findViewById(R.id.history_icon), hot.icon);
			}
			((TextView) row.findViewById(R.id.history_value)).setText(AppUtils.formatDecimal(item.shop_value) + " x "
					+ item.shop_num);
			layout.addView(row);
		}
	}

	// 应付金额 = 商品金额 - 优惠券 - 金币抵扣,不低于0
	void refreshTotal() {
		double total = money;
		if (coupon != null) {
			total -= coupon.coupon_money;
		}
		// Reset on every refresh, so unticking the box or picking a larger coupon releases the
		// coins.
		usedCoins = 0;
		if (useCoin && wallet != null && total > 0) {
			// Coins cover the remainder rounded to cents, rounded up to whole coins and capped by
			// the balance. E.g. with 20.50 left: 2050 * 10 / 100 = 205 coins; a wallet holding 100
			// uses 100 and takes 10.00 off.
			usedCoins = (int) Math.min(wallet.a_coin, Math.ceil(Math.round(total * 100) * COIN_RATE / 100.0));
			total -= (double) usedCoins / COIN_RATE;
		}
		// Without this, a coupon larger than the goods amount would make the total negative.
		totalMoney = Math.max(0, total);
		totalView.setText(getString(R.string.money) + AppUtils.formatDecimal(totalMoney));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
		// 从优惠券列表选择返回
		if (AppConfig.selectedId != -1) {
			coupon = CouponModel.getCoupon(AppConfig.selectedId);
			if (coupon != null) {
				couponView.setText(coupon.coupon_title);
			}
			refreshTotal();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.btn_submit:
			if (AppConfig.account == null) {
				AppUtils.showToast(this, getString(R.string.info_14));
			} else if (!submitted && shoppingList != null && shoppingList.size() > 0) {
				submitted = true;
				// When nothing is left to pay, Alipay is skipped and the handler is called
				// directly.
				if (totalMoney > 0) {
					// Payment runs off the UI thread. subject and total_fee are sent as
					// double-quoted values.
					new Thread(new AlipayPayTask(this, "subject=\"" + getString(R.string.app_name)
							+ "\"&total_fee=\"" + AppUtils.formatDecimal(totalMoney) + "\"")).start();
				} else {
					handler.sendEmptyMessage(1);
				}
			}
			break;
		default:
			break;
		}
	}

	// 支付完成后提交订单
	void submitOrder() {
		loadingDialog.show();
		OrderModel order = new OrderModel();
		order.status = 1;
		order.time = AppUtils.getCurrentTime();
		// Each item's toString is followed by ";", so the last item also ends with one.
		StringBuilder details = new StringBuilder();
		for (Object o : shoppingList) {
			details.append(((ShoppingModel) o).toString()).append(";");
		}
		order.details = details.toString();
		order.money = totalMoney;
		// The order number is the submit time in milliseconds.
		order.order_num = String.valueOf(System.currentTimeMillis());
		order.account_name = AppConfig.account;
		// remark carries the coupon id, or an empty string when no coupon was chosen.
		order.remark = coupon == null ? "" : String.valueOf(coupon.coupon_id);
		new Thread(new OrderPayRunnable(this, order)).start();
	}

	void postOrder(String url, OrderModel order, List items) {
		JSONObject json = new JSONObject();
		try {
			json.put("o_status", order.status);
			json.put("o_time", order.time);
			json.put("o_info", order.details);
			json.put("o_money", order.money);
			json.put("o_number", order.order_num);
			json.put("o_name", order.account_name);
			json.put("remark", order.remark);
		} catch (JSONException e) {
			e.printStackTrace();
			// If building the JSON fails, the post is dropped and nothing is sent.
			return;
		}
		HttpParams params = new HttpParams();
		// The whole order is sent as a single "json" form field.
		params.put("json", json.toString());
		AppUtils.getHttpClient().post(url + "postOrder", params,
				new OrderSyncCallback(this, items, order, url));
	}

	void consumeCoupon(String url) {
		if (coupon == null)
			return;
		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		params.put("coupon_id", coupon.coupon_id);
		// The server reply is ignored, and the local coupon is marked used right after the request
		// is made.
		AppUtils.getHttpClient().get(url + "consumeCoupon", params, false, new HttpCallBack() {
		});
		// 2:已使用
		coupon.coupon_status = 2;
		try {
			SqlHelper.updateDb(coupon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void consumeCoin(String url) {
		if (usedCoins == 0)
			return;
		// usedCoins is only above 0 when a wallet was found, so wallet is non-null here.
		wallet.a_coin -= usedCoins;
		try {
			SqlHelper.updateDb(wallet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiClient.updateWallet(url, wallet, true);
	}
}
