/*
 * Runs the main tabbed screen. setRootView sets the layout, asks the update agent to check for
 * updates and calls initTabs, which wires the tab bar, enables push messages under the account
 * alias, binds CommonService and stores screen metrics in AppConfig. Tab changes, handler messages
 * and the service connection go to helper objects built with this activity. Each resume starts a
 * ShoppingCountTask thread and moves the tab bar to AppConfig.cartCount. Exiting takes two back
 * presses within two seconds, which stop both services.
 */
package cn.bravomex.ddch;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.LogUtils;
import app.fragment.FragmentCallback;
import app.fragment.FragmentUtils;

import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;
import cn.bravomex.ddch.umeng.MyPushIntentService;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.TabView;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.Set;

import org.json.JSONException;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

import manager.AppManager;
import util.DensityUtils;

public class CopyOfMainActivity extends KJActivity implements
		FragmentCallback
{
	static final String TAG = CopyOfMainActivity.class.getSimpleName();
	@BindView(id = R.id.textview)
	private TextView textView;
	TabView tabView;
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	private long lastBackPressTime;
	private Intent serviceIntent;
	int currentTab = 0;
	CommonService commonService;
	UmengNotificationClickHandler notificationClickHandler = new MainNotificationClickHandler(
			this);

	/**
	 * Keeps the fragment returned for R.id.layout_content as currentFragment, so the next switch
	 * starts from it.
	 */
	final void switchFragment(Class fragmentClazz)
	{
		currentFragment = FragmentUtils.showOrAddFragment(fragmentManager,
				R.id.layout_content, currentFragment, fragmentClazz, null,
				false);
	}

	private void initTabs()
	{
		// Resets to the first tab before the listener is attached, so the bar always starts on tab
		// 0.
		currentTab = 0;
		fragmentManager = aty.getFragmentManager();
		tabView = (TabView) findViewById(R.id.view_tab);
		tabView.setOnTabChangeListener(tabChangeListener);
		tabView.setCurrentTab(currentTab);
		ReportUtil.onEventLabel(this, "onClick", getString(R.string.appStart));
		logIntentExtras();
		PushAgent pushAgent = PushAgent.getInstance(aty);
		pushAgent.enable();
		pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		String deviceToken = UmengRegistrar.getRegistrationId(aty);
		LogUtils.logError(TAG, "device_token:" + deviceToken);
		// The alias is set only when an account is known; lowercasing and trimming give one alias
		// per account however it was typed. Failures are printed and startup goes on.
		if (AppConfig.account != null) {
			try {
				pushAgent.addAlias(AppConfig.account.toLowerCase()
						.trim(), "account");
			} catch (com.umeng.message.proguard.k_2.e_2 e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		serviceIntent = new Intent(aty, CommonService.class);
		// BIND_AUTO_CREATE creates CommonService if it is not already running; serviceIntent is
		// kept for the life of the activity.
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		initScreenMetrics();
	}

	@SuppressLint("HandlerLeak")
	Handler mainHandler = new MainHandler(this);

	private TabView.TabChangeListener tabChangeListener = new MainTabChangeListener(
			this);

	private final ServiceConnection serviceConnection = new CopyServiceConnection(
			this);

	private void logIntentExtras()
	{
		Bundle data = aty.getIntent().getExtras();
		if (data != null) {
			// Every extra is read with getString, so an extra that is not a String is logged as
			// null.
			Set<String> keys = data.keySet();
			for (String key : keys) {
				String value = data.getString(key);
				LogUtils.logError(TAG, key + ":" + value);
			}
		}
	}

	private void initScreenMetrics()
	{
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		AppConfig.pageIndex = metric.heightPixels;
		AppConfig.retryCount = DensityUtils.pxToDp(this,
				AppConfig.pageIndex);
		AppConfig.totalPages = metric.widthPixels; // 屏幕宽度（像素）
		AppConfig.unreadCount = DensityUtils.pxToDp(this, AppConfig.totalPages);
		AppConfig.scale = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		// Needs totalPages already set. For example, if 20 dp is 60 px on a 1080-px-wide screen,
		// selectedIndex is (1080 - 60) / 2 = 510.
		AppConfig.selectedIndex = (AppConfig.totalPages - DensityUtils
				.dpToPx(this, 20.0F)) / 2;
		LogUtils.logInfo(TAG, "Screen px：" + AppConfig.totalPages
				+ "x" + AppConfig.pageIndex + " " + AppConfig.scale);
		LogUtils.logInfo(TAG, "Scree dp：" + AppConfig.unreadCount
				+ "x" + AppConfig.retryCount);
	}

	@Override
	public void onHostReady()
	{

	}

	@Override
	public void onFragmentChanged(Fragment newFragment, int newIndex,
			Bundle bundle)
	{
		// Selects tab 0 whatever fragment or index is passed in.
		tabView.setCurrentTab(0);
	}

	@Override
	public boolean handleBackPressed()
	{
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// Only a back key release is handled here; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// A press more than 2000 ms after the last recorded one only records the time and
			// shows the toast. For example, presses at 10000 and 11500 ms exit, while one at 12500
			// ms would toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(aty,
						getString(R.string.info_willexit),
						Toast.LENGTH_SHORT).show();
			} else {
				ReportUtil.onEventLabel(this, "onClick",
						getString(R.string.appEnd));
				stopService(new Intent(this, NetworkStateService.class));
				stopService(new Intent(this, CommonService.class));
				finish();
				AppManager.getInstance().exitApp((Context) this);
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
		// Starts a fresh thread on every resume.
		new Thread(new ShoppingCountTask(this)).start();
		// Brings the tab bar in line with AppConfig.cartCount when it differs from currentTab.
		if (AppConfig.cartCount != currentTab) {
			tabView.setCurrentTab(AppConfig.cartCount);
		}
	}

	@Override
	public void setRootView()
	{
		// The layout must be set before initTabs, which looks up view_tab in it.
		setContentView(R.layout.activity_main);
		UmengUpdateAgent.update(aty);
		initTabs();
	}

	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.textview:
			AppUtils.showToast(aty, "hello");
			break;
		default:
			break;
		}
	}
}
