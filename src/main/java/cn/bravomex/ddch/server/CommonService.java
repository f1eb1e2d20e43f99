/*
 * Android service that keeps the app's local tables and account state in step with the server.
 * Each load method builds HttpParams, often with a version taken from a local table's stored
 * timestamp, and issues a GET. The matching callback class stores the result, and if the request
 * to the primary URL fails, it calls the same load method with the backup URL. One worker thread
 * running PollTask drives the startup loads and then polls the needRefresh, busy and enabled flags
 * held here. Results reach the screens through broadcasts and the optional SendbackLister.
 */
package cn.bravomex.ddch.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.ContactUsModel;
import cn.bravomex.ddch.sql.model.DiscoverModel;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.ProductDesModel;
import cn.bravomex.ddch.sql.model.ProductModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.sql.model.TypeModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.sql.model.ValueModel;
import cn.bravomex.ddch.sql.model.VersionModel;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.LogUtils;
import app.config.NetworkManager;
import app.http.ApiClient;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.kymjs.kjframe.http.HttpParams;

@SuppressLint("SimpleDateFormat")
public class CommonService extends Service {
	private final String tag = CommonService.class.getSimpleName();
	/**
	 * Returned to every binding client; LocalBinder hands back this very instance to callers in
	 * the same process.
	 */
	private final IBinder binder = new LocalBinder();
	/**
	 * Set through setNeedRefresh and checked on each pass of the PollTask loop, which then calls
	 * refreshAll; refreshAll clears it, so one set gives one refresh.
	 */
	boolean needRefresh = false;

	private boolean running = false;
	/**
	 * Raw list of strings filled only by addPendingItems.
	 */
	private List pendingItems = new ArrayList();
	/**
	 * Optional. It gets sendback(true) when refreshAll starts and sendback(false) when account or
	 * value loading ends. It is package-visible so that ValueCallBack can read it.
	 */
	SendbackLister listener;
	/**
	 * Set by parseAccountInfo when the auth value changes for a logged-in account. PollTask then
	 * reloads all values with version "0" and clears it.
	 */
	private boolean busy = false;
	/**
	 * Starts true, so on its first pass PollTask calls loadSale once and sets this false; loadSale
	 * runs again only after setEnabled(true).
	 */
	private boolean enabled = true;

	/**
	 * Created with the service and started by whichever of onBind or onStart runs first; the
	 * isAlive checks keep a running thread from being started again.
	 */
	private Thread worker = new Thread(new PollTask(this));

	/**
	 * An interrupt is printed and swallowed, so the sleep just ends early and the caller carries
	 * on.
	 */
	void sleep(long ms) { try { Thread.sleep(ms);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

	/**
	 * Called from parseAccountInfo with the platform code as area_id; it makes no network check of
	 * its own.
	 */
	final void loadAreaContact(String baseUrl, String areaCode) {
		HttpParams params = new HttpParams();
		params.put("area_id", areaCode);
		AppUtils.getHttpClient().get(baseUrl + "getAreaContact", params, false,
				new AreaAddressCallBack(this, baseUrl, areaCode));
	}

	/**
	 * A non-null version is sent as given; PollTask passes "0" after an auth change. A null
	 * version is derived from ValueModel's stored timestamp. ValueCallBack keeps the version, so a
	 * retry at the backup URL sends the same value.
	 */
	final void loadAllValues(String baseUrl, String version) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();

		if (AppConfig.account != null)
			params.put("account", AppConfig.account);

		if (version != null) {
			params.put("version", version);
		} else {
			String v = ValueModel.getVersion();
			// String.valueOf turns a null stored version into the text "null". That text fails to
			// parse, so the request falls back to version "0".
			v = String.valueOf(v).trim();
			Date date = null;
			boolean flag = false;
			// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is
			// shared between callers.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = sdf.parse(v);
				flag = true;
			} catch (ParseException e) {
				e.printStackTrace();
				flag = false;
			}

			if (!flag)
				params.put("version", "0");
			else {
				// The stored local time is sent as epoch milliseconds, read in the device's
				// default time zone.
				params.put("version", String.valueOf(date.getTime()));
			}
		}

		AppUtils.getHttpClient().get(baseUrl + "getAllValueNew", params, false,
				new ValueCallBack(this, baseUrl, version));
	}

	/**
	 * Runs on the worker thread when needRefresh is set. needRefresh is cleared before any request
	 * goes out, so a setNeedRefresh(true) that arrives during these requests causes one more pass.
	 * The listener is told a refresh has started, and then account info is requested.
	 */
	final void refreshAll() {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		AppConfig.isLoggedIn = false;
		needRefresh = false;

		try {
			ContextWrap.updateSetting("needUpdateValue", Boolean.valueOf(false));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (listener != null)
			listener.sendback(true);

		loadAccountInfo(AppConfig.SERVER_URL);
		// These 10 ms pauses only space out the asynchronous GETs; they do not wait for replies.
		sleep(10L);
		if (AppConfig.account != null) {
			loadCoupon(AppConfig.SERVER_URL);
			sleep(10L);
			loadWallet(AppConfig.SERVER_URL);
			sleep(10L);

			loadUserSetting(AppConfig.SERVER_URL);
			sleep(10L);
			ApiClient.fetchUserAddresses(AppConfig.SERVER_URL);
		} else {
			Intent intent = new Intent("need.refrush");
			sendBroadcast(intent);
			AppConfig.isSyncing = false;
			AppConfig.isNotifyEnabled = true;
		}

		// Sent on both paths after all requests have been issued.
		Intent in = new Intent("close.allshow");
		sendBroadcast(in);
	}

	final void loadValues(String version) {
		loadAllValues(AppConfig.SERVER_URL, version);
	}

	/**
	 * Expects a results array whose entries each have integer code_id, sale_count and lib_count. A
	 * missing key throws JSONException partway through, and rows updated before it keep their
	 * changes. Only code ids that already have a HotModel are updated. need.refrush is broadcast
	 * once, and only if at least one database write succeeded.
	 */
	final void updateHot(String content) throws JSONException {
		boolean update = false;

		JSONObject root = (JSONObject) new JSONTokener(content).nextValue();
		JSONArray array = root.getJSONArray("results");

		for (int i = 0; i < array.length(); ++i) {
			JSONObject object = array.getJSONObject(i);

			int code_id = object.getInt("code_id");
			int sale_count = object.getInt("sale_count");
			int lib_count = object.getInt("lib_count");

			HotModel hot = HotModel.gethot(code_id);
			if (hot != null) {
				hot.sale_num = sale_count;
				hot.lib_num = lib_count;

				try {
					SqlHelper.updateDb(hot);
					update = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (update) {
			Intent intent = new Intent("need.refrush");
			sendBroadcast(intent);
		}
	}

	/**
	 * Same version derivation as loadAllValues, using TypeModel's stored version; the reply goes
	 * to TypeCallBack.
	 */
	final void loadProductType(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = TypeModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getProductType", params, false,
				new TypeCallBack(this, baseUrl));
	}

	/**
	 * Same version derivation, using SortModel's stored version.
	 */
	final void loadProductSort(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = SortModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getProductSort", params, false,
				new SortCallBack(this, baseUrl));
	}

	/**
	 * Uses the VersionModel entry stored under "sale". PollTask calls this only when enabled is
	 * true.
	 */
	final void loadSale(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = VersionModel.getVersion("sale");
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getSale", params, false,
				new SaleVersionCallBack(this, baseUrl));
	}

	/**
	 * Needs both an account and a network. The current UserSettingModel fields are sent as one
	 * JSON string in the json parameter of a GET. A JSONException while building it drops the
	 * upload.
	 */
	final void uploadUserSetting(String baseUrl) {
		if (AppConfig.account == null)
			return;

		if (!NetworkManager.getInstance().isAvailable())
			return;

		UserSettingModel model = UserSettingModel.getUserSetting();
		HttpParams params = new HttpParams();
		JSONObject object = new JSONObject();
		try {
			object.put("account", AppConfig.account);
			object.put("app_name", model.app_name);
			object.put("value_type", model.value_type);
			object.put("product_type", model.product_type);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		params.put("json", object.toString());
		AppUtils.getHttpClient().get(baseUrl + "updateUserSetting", params, false,
				new UserSettingCallBack(this, baseUrl));
	}

	/**
	 * Needs both an account and a network; the reply goes to UserSettingRefreshCallBack.
	 */
	final void loadUserSetting(String baseUrl) {
		if (AppConfig.account == null)
			return;

		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		AppUtils.getHttpClient().get(baseUrl + "getUserSetting", params, false,
				new UserSettingRefreshCallBack(this, baseUrl));
	}

	/**
	 * Only an account is required; unlike most loads, there is no network check.
	 */
	final void loadCoupon(String baseUrl) {
		if (AppConfig.account == null)
			return;

		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		AppUtils.getHttpClient().get(baseUrl + "getCoupon", params, false, new CouponUserCallBack(this, baseUrl));
	}

	/**
	 * Same account-only check as loadCoupon.
	 */
	final void loadWallet(String baseUrl) {
		if (AppConfig.account == null)
			return;

		HttpParams params = new HttpParams();
		params.put("account", AppConfig.account);
		AppUtils.getHttpClient().get(baseUrl + "getWellet", params, false, new WalletCallBack(this, baseUrl));
	}

	/**
	 * Takes no parameters and makes no network or account check.
	 */
	final void loadVersion(String baseUrl) {
		AppUtils.getHttpClient().get(baseUrl + "getVersion", new VersionCallBack(this, baseUrl));
	}

	/**
	 * When logged out the request is still sent, with an empty account rather than none.
	 */
	final void loadAccountInfo(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		if (AppConfig.account != null)
			params.put("account", AppConfig.account);
		else
			params.put("account", "");

		AppUtils.getHttpClient().get(baseUrl + "getAccountInfo", params, false,
				new AccountInfoCallBack(this, baseUrl));
	}

	/**
	 * Same version derivation, using TitleBarModel's stored version.
	 */
	final void loadTitleBar(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = TitleBarModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getTitleBar", params, false,
				new TitleBarCallBack(this, baseUrl));
	}

	/**
	 * Same version derivation, using HotModel's stored version.
	 */
	final void loadHotIcons(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = HotModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getHotIconNew", params, false, new HotDataCallBack(this, baseUrl));
	}

	/**
	 * Same version derivation, using ProductModel's stored version.
	 */
	final void loadProductNames(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = ProductModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getProductNameNew", params, false, new ProductCallBack(this, baseUrl));
	}

	/**
	 * Same version derivation, using ProductDesModel's stored version.
	 */
	final void loadProductDescriptions(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = ProductDesModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getAllProductDesNew", params, false,
				new ProductDesCallBack(this, baseUrl));
	}

	/**
	 * Public, with no network check, and it uses the get overload without the false flag that the
	 * other loads pass.
	 */
	public void loadContact(String baseUrl) {
		HttpParams params = new HttpParams();
		String v = ContactUsModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getContact", params, new ContactCallBack(this, baseUrl));
	}

	/**
	 * A null or empty argument changes nothing. Each element is cast to String, so a non-String
	 * element throws ClassCastException after the earlier ones have been added.
	 */
	public void addPendingItems(List items) {
		if (pendingItems == null)
			return;
		if (items == null)
			return;
		if (items.isEmpty())
			return;

		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			pendingItems.add((String) iter.next());
		}
	}

	public void setListener(SendbackLister l) {
		listener = l;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Same version derivation, using DiscoverModel's stored version; DiscoverCallBack falls back
	 * to the backup URL.
	 */
	public void loadDiscover(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		String v = DiscoverModel.getVersion();
		v = String.valueOf(v).trim();
		Date date = null;
		boolean flag = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(v);
			flag = true;
		} catch (ParseException e) {
			e.printStackTrace();
			flag = false;
		}

		if (!flag)
			params.put("version", "0");
		else {
			params.put("version", String.valueOf(date.getTime()));
		}

		AppUtils.getHttpClient().get(baseUrl + "getDiscover", params, false, new DiscoverCallBack(this, baseUrl));
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public SendbackLister getListener() {
		return listener;
	}

	/**
	 * Sends a fixed version "0" instead of a stored one.
	 */
	public void checkOwnerUpdate(String baseUrl) {
		if (!NetworkManager.getInstance().isAvailable())
			return;

		HttpParams params = new HttpParams();
		params.put("version", "0");
		AppUtils.getHttpClient().get(baseUrl + "getOwerUpdate", params, false, new OwnerCallBack(this, baseUrl));
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Reads the results array by position. Index 0 is returned as the device id. Index 1 must be a
	 * decimal integer string, or Integer.valueOf throws NumberFormatException. Index 2 becomes
	 * AppConfig.platformCode. Index 3 becomes AppConfig.areaCode, and "0374" is used when it is
	 * absent. The area contact request is sent before the area code is read.
	 */
	public String parseAccountInfo(String content) throws JSONException {
		JSONObject root = (JSONObject) new JSONTokener(content).nextValue();
		JSONArray array = root.getJSONArray("results");

		String deviceID = array.getString(0);
		String area_code = array.getString(1);
		AppConfig.platformCode = array.getString(2);
		loadAreaContact(AppConfig.SERVER_URL, AppConfig.platformCode);

		boolean finish = true;
		try {
			AppConfig.areaCode = array.getString(3);
		} catch (Exception e) {
			AppConfig.areaCode = "0374";
			e.printStackTrace();
		}

		int auth = Integer.valueOf(area_code).intValue();
		// Example: with lastPosition 2 and a reply carrying "3", the new value is stored and
		// persisted as auth. A logged-in account then gets busy set, and the listener call below
		// is skipped; a logged-out session gets its flags reset and need.refrush at once.
		if (AppConfig.lastPosition != auth) {
			AppConfig.lastPosition = auth;
			try {
				ContextWrap.updateSetting("auth", Integer.valueOf(AppConfig.lastPosition));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (AppConfig.account != null) {
				setBusy(true);
				finish = false;
			} else {
				AppConfig.isSyncing = false;
				AppConfig.isNotifyEnabled = true;
				Intent intent = new Intent("need.refrush");
				sendBroadcast(intent);
			}
		}

		// Reached when auth did not change or the user is logged out; sendback(false) marks the
		// account load as done.
		if (finish && listener != null) {
			listener.sendback(false);
		}

		return deviceID;
	}

	public void setNeedRefresh(boolean flag) {
		needRefresh = flag;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		loadAccountInfo(AppConfig.SERVER_URL);

		if (!worker.isAlive()) {
			LogUtils.logError(tag, "onBind running");
			worker.start();
		}

		return binder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Starts the same worker as onBind when the service is started rather than bound.
		if (!worker.isAlive()) {
			LogUtils.logError(tag, "onStart running");
			worker.start();
		}
	}

	/**
	 * Gives in-process clients direct access to the outer service instance.
	 */
	public class LocalBinder extends Binder {
		public CommonService getService() {
			return CommonService.this;
		}
	}
}
