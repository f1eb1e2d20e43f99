/*
 * Runs the main tabbed screen. onCreate checks for updates and copies saved user settings into
 * static AppConfig fields. It then wires the tab bar, the push agent and the CommonService
 * binding, records screen sizes, and routes any push extras in the launch intent; later intents go
 * through the same routing in onNewIntent. On resume the visible tab follows AppConfig.cartCount.
 * The back key first returns to tab 0, then needs two presses within two seconds to stop the
 * services and end the process.
 */
package cn.bravomex.ddch;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.base.FilePathHelper;
import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;
import cn.bravomex.ddch.sql.model.OwerUpdateModel;
import cn.bravomex.ddch.sql.model.UserSettingModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import cn.bravomex.ddch.widget.TabView;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import app.fragment.FragmentUtils;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.LogUtils;
import app.config.NetworkManager;
import app.dialog.LoadingDialog;
import app.http.HttpRequest;
import app.http.HttpTask;
import util.DensityUtils;

import java.io.File;
import java.util.List;

public class MainActivity extends FragmentActivity {

    final static String TAG = MainActivity.class.getSimpleName();
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    TabView tabView;
    CommonService commonService;
    PushAgent pushAgent;
    /**
     * Time of the last back press on tab 0; because it starts at 0, the first press always shows
     * the exit hint.
     */
    private long lastBackTime;
    private Intent serviceIntent;

    LoadingDialog updateDialog;
    int currentTab = 0;
    /**
     * Guards onDestroy, since unbindService throws IllegalArgumentException for a connection that
     * is not bound.
     */
    boolean serviceBound = false;
    public IUmengRegisterCallback registerCallback = new PushRegisterCallback(this);
    // Handler of click action on message.
    UmengNotificationClickHandler clickHandler = new MainClickHandler(this);
    private final ServiceConnection serviceConnection = new MainServiceConnection(this);
    private Runnable networkRunnable = new MainStartupTask(this);

    /**
     * Turns intent extras into navigation: each recognised key fills PushExtras and sets a route
     * type (code_id 1, coupon_id 2, tab_index 3, plain url 0). When several route keys arrive, the
     * one met last while iterating the key set wins; for example an http url plus coupon_id 5
     * gives route 2, opening GetCouponActivity with that url and couponId "5".
     */
    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        PushExtras pushExtras = new PushExtras();
        if (extras != null) {
            int routeType = 0;
            for (String key : extras.keySet()) {
                String value = extras.getString(key);
                LogUtils.logInfo(TAG, key + ":" + value);
                if (key.equals("url")) {
                    pushExtras.url = value;
                }
                if (key.equals("code_id")) {
                    routeType = 1;
                    pushExtras.codeId = Integer.valueOf(value);
                }
                if (key.equals("coupon_id")) {
                    routeType = 2;
                    pushExtras.couponId = Integer.valueOf(value);
                }
                if (key.equals("tab_index")) {
                    pushExtras.tabIndex = Integer.valueOf(value);
                    routeType = 3;
                }
            }
            Intent pageIntent = null;
            switch (routeType) {
                case 0:
                    // Route 0 opens a web page only for a non-empty url containing "http";
                    // otherwise the intent is ignored.
                    if (AppUtils.isValidText(pushExtras.url) &&
                            pushExtras.url.contains("http")) {
                        pageIntent = new Intent(this, WebActivity.class);
                        pageIntent.putExtra("url", pushExtras.url);
                        startActivity(pageIntent);
                    }
                    break;
                case 1:
                    // -1 is the PushExtras value for a key that was never present.
                    if (pushExtras.codeId != -1) {
                        pageIntent = new Intent(this, ProductDetails.class);
                        pageIntent.putExtra("code_id", Integer.valueOf(pushExtras.codeId));
                        startActivity(pageIntent);
                    }
                    break;
                case 2:
                    if (pushExtras.couponId != -1) {
                        pageIntent = new Intent(this, GetCouponActivity.class);
                        pageIntent.putExtra("url", pushExtras.url);
                        pageIntent.putExtra("couponId", String.valueOf(pushExtras.couponId));
                        startActivity(pageIntent);
                    }
                    break;
                case 3:
                    // No switch when the requested tab is already the current one.
                    if (pushExtras.tabIndex != -1 && pushExtras.tabIndex != currentTab) {
                        tabView.setCurrentTab(pushExtras.tabIndex);
                    }
                    break;
            }
        }
    }

    /**
     * showing the Fragment by the Fragment class.
     *
     * @param switchClass which Fragment class showed
     */
    void switchFragment(Class switchClass) {
        // The returned fragment is kept as current so the next call passes it back as the fragment
        // being left.
        currentFragment = FragmentUtils.showOrAddFragment(fragmentManager, R.id.layout_content, currentFragment,
                switchClass, null, false);
    }

    final void sendUmengToken(final String url, final String token) {
        // Sends only when online and an account is known; otherwise the token is dropped, with
        // nothing queued for later.
        if (NetworkManager.getInstance().isConnected() && AppConfig.account != null) {
            HttpRequest request = new HttpRequest();
            // The endpoint is the base url with umeng_token appended directly, sent as a GET with
            // name and token parameters.
            request.url = url + "umeng_token";
            request.params.put("name", AppConfig.account);
            request.params.put("token", token);
            HttpTask task = new HttpTask(request);
            task.setCallback(new TokenUpdateCallback(this, url, token));
            task.get();
        }
    }

    /**
     * Registers an alias with the push agent off the main thread; doInBackground delegates to
     * setAliasInBackground and onPostExecute to handleAliasResult.
     */
    class SetAliasTask extends AsyncTask<Void, Void, Boolean> {
        String alias;
        String token;

        public SetAliasTask(String alias, String token) {
            this.alias = alias;
            this.token = token;
        }

        protected Boolean setAliasInBackground(Void... params) {
            // Any exception from addAlias leaves the result false, so only a confirmed TRUE is
            // logged.
            Boolean result = false;
            try {
                result = pushAgent.addAlias(alias, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleAliasResult(Boolean result) {
            if (Boolean.TRUE.equals(result)) {
                Log.i(TAG, "alias was set successfully.");
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return setAliasInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleAliasResult(aBoolean);
        }
    }

    /**
     * 加载用户配置信息,区分用户
     */
    private void loadUserSettings() {
        // Account and auth position come from the stored settings even when no UserSettingModel
        // exists.
        AppConfig.account = ContextWrap.getSettings().account;
        AppConfig.lastPosition = ContextWrap.getSettings().auth;
        // load user setting
        UserSettingModel settingModel = UserSettingModel.getUserSetting();
        if (settingModel != null) {
            // needUpdateValue overrides the stored position and resets AppConfig.lastPosition to
            // 0.
            if (ContextWrap.getSettings().needUpdateValue) {
                AppConfig.lastPosition = 0;
            }
            // An empty app_name keeps whatever loginToken already holds.
            if (AppUtils.isValidText(settingModel.app_name)) {
                AppConfig.loginToken = settingModel.app_name;
            }
            AppConfig.areaCode = settingModel.remark;
            // value_type packs two flags: 0 sync only, 1 notify only, 2 both, 3 neither; any other
            // value leaves both flags unchanged.
            switch (settingModel.value_type) {
                case 0:
                    AppConfig.isSyncing = true;
                    AppConfig.isNotifyEnabled = false;
                    break;
                case 1:
                    AppConfig.isSyncing = false;
                    AppConfig.isNotifyEnabled = true;
                    break;
                case 2:
                    AppConfig.isSyncing = true;
                    AppConfig.isNotifyEnabled = true;
                    break;
                case 3:
                    AppConfig.isSyncing = false;
                    AppConfig.isNotifyEnabled = false;
                    break;
            }
        }
    }

    /**
     * initialize components
     */
    private void initialize() {
        currentTab = 0;
        fragmentManager = getFragmentManager();
        tabView = (TabView) findViewById(R.id.view_tab);
        tabView.setOnTabChangeListener(tabChangeListener);
        tabView.setCurrentTab(currentTab);

        // use Umeng analytics
        ReportUtil.onEventLabel(this, "onClick", getString(R.string.appStart));

        // start Umeng push server and connect
        pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        // The click handler and register callback are installed before enable, and the
        // registration id is read afterwards; a token not yet available here is not sent by this
        // method.
        pushAgent.setNotificationClickHandler(clickHandler);
        pushAgent.enable(registerCallback);
        String token = pushAgent.getRegistrationId();
        if (AppUtils.isValidText(token)) {
            sendUmengToken(AppConfig.SERVER_URL, token);
        }

        // bind to the CommonService
        try {
            // A failure to bind is only logged, so metrics and intent routing below still run.
            serviceIntent = new Intent(this, CommonService.class);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // read the screen metrics
        initScreenMetrics();
        // Routing runs last because a tab_index push needs tabView already set up.
        handleIntent(getIntent());
    }

    final void sendCloseAllBroadcast() {
        Intent intent = new Intent("close.allshow");
        sendBroadcast(intent);
    }

    String homeUrl = null;
    boolean iconNeedsSave = true;

    /**
     * Downloads a new home icon when the first type-0 OwerUpdateModel points to an http url
     * different from the stored home_page. The old file named by the stored update_time (123 gives
     * <root>/123.jpg) is deleted, and update_time is reset to 0 only if that delete succeeds. The
     * new image is saved as <current millis>.jpg, and MainSaveCallBack receives that same millis
     * value. Every path ends with iconNeedsSave false.
     */
    final void updateHomeIcon() {
        long now = System.currentTimeMillis();
        long streamId = ContextWrap.getSettings().update_time;
        homeUrl = ContextWrap.getSettings().home_page;
        List<OwerUpdateModel> models = OwerUpdateModel.getOwerByType(0);
        if (models == null || models.isEmpty()) {
            iconNeedsSave = false;
            return;
        }
        OwerUpdateModel updateModel = models.get(0);
        if (updateModel != null && updateModel.icon != null && updateModel.icon.contains("http")) {
            // The same url as the stored home page means the saved image is current, so nothing is
            // downloaded.
            if (updateModel.icon.equals(homeUrl)) {
                iconNeedsSave = false;
                return;
            } else {
                File existFile = new File(FilePathHelper.getAbsRootDir() + File.separator
                        + String.valueOf(streamId) + ".jpg");
                if (existFile.exists()) {// 删除原有图片
                    if (existFile.delete()) {
                        try {
                            ContextWrap.updateSetting("update_time", 0L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                homeUrl = updateModel.icon;
            }
            try {
                AppUtils.getImageLoader().saveImage(this, updateModel.icon,
                        FilePathHelper.getAbsRootDir() + File.separator + String.valueOf(now) + ".jpg", false,
                        new MainSaveCallBack(this, now));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            iconNeedsSave = false;
        } else {
            iconNeedsSave = false;
        }
    }

    /**
     * read the size and density of the screen
     */
    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The AppConfig fields are used under their own names: pageIndex and retryCount take the
        // height in px and dp, totalPages and unreadCount take the width in px and dp.
        AppConfig.pageIndex = dm.heightPixels;
        AppConfig.retryCount = DensityUtils.pxToDp(this, dm.heightPixels);
        AppConfig.totalPages = dm.widthPixels;
        AppConfig.unreadCount = DensityUtils.pxToDp(this, dm.widthPixels);
        AppConfig.scale = dm.density;
        // selectedIndex is half the width left after a 20dp margin; on a 1080px-wide screen at
        // density 3, 20dp is 60px and the result is (1080-60)/2 = 510.
        AppConfig.selectedIndex = (AppConfig.totalPages - DensityUtils.dpToPx(this, 20.0F)) / 2;
        LogUtils.logInfo(TAG, "Screen px：" + AppConfig.totalPages + "x" + AppConfig.pageIndex + " " + AppConfig.scale);
        LogUtils.logInfo(TAG, "Scree dp：" + AppConfig.unreadCount + "x" + AppConfig.retryCount);
    }

    private TabView.TabChangeListener tabChangeListener = new MainTabListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // request Umeng's update service
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UpdateConfig.setDebug(false);
        UmengUpdateAgent.update(this);
        // Settings load before initialize because sendUmengToken inside it needs
        // AppConfig.account.
        loadUserSettings();
        initialize();
        updateDialog = new LoadingDialog(this, R.layout.dialog_common);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) { // control the Go
            // back
            if (currentTab != 0) {
                // From any other tab, back returns to tab 0 instead of leaving.
                tabView.setCurrentTab(0);
            } else {
                // Exit needs a second press within 2000 ms: a press at 0 s shows the hint, one at
                // 1.5 s exits, and one at 2.5 s would show the hint again.
                if ((System.currentTimeMillis() - lastBackTime) > 2000) {
                    lastBackTime = System.currentTimeMillis();
                    // show the toast,tell the user when you exit you will to
                    // double click!
                    Toast.makeText(this, getString(R.string.info_willexit), Toast.LENGTH_SHORT).show();
                } else {
                    // exit the app
                    ReportUtil.onEventLabel(this, "onClick", getString(R.string.appEnd));
                    stopService(new Intent(this, NetworkStateService.class));
                    stopService(new Intent(this, CommonService.class));
                    System.exit(0);
                    finish();
                }
            }
            // Returning true consumes the back key so the default back behaviour never runs.
            return true;
            // process the keyDown
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pushes that arrive while this activity already exists go through the same routing as the
        // launch intent.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtil.pageResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtil.pagePause(this);
        new Thread(networkRunnable).start();
        // AppConfig.cartCount is used as the tab index to show on return, and the tab changes only
        // when it differs from currentTab.
        if (AppConfig.cartCount != currentTab)
        {
            tabView.setCurrentTab(AppConfig.cartCount);
        }
        // Clears the flag that RegisterCallback raises after registration and that makes
        // PhoneVerify finish itself on resume.
        if (AppConfig.isMainShown) {
            AppConfig.isMainShown = false;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new MainMessageHandler(this);

    /**
     * Holds one intent's push values; the ints use -1 for absent, and url stays null when not
     * given.
     */
    class PushExtras {
        String url;
        int codeId = -1;
        int couponId = -1;
        int tabIndex = -1;
    }
}
