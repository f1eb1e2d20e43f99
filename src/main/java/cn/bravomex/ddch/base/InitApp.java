package cn.bravomex.ddch.base;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.umeng.message.entity.UMessage;

import cn.bravomex.ddch.server.CommonService;
import cn.bravomex.ddch.server.NetworkStateService;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.UserHelper;
import cn.bravomex.ddch.sql.model.DiscoverModel;

import com.umeng.message.PushAgent;

import app.config.AppConfig;

import java.util.Map;

public class InitApp extends Application {

    private PushAgent mPushAgent;

    private static final String TAG = InitApp.class.getSimpleName();

    private static Intent commonService;
    private static Intent netService;

    @Override
    public void onCreate() {
        super.onCreate();

        new ContextWrap(getApplicationContext());
        new SqlHelper(getApplicationContext());
        new FilePathHelper(getApplicationContext());
        new UserHelper(getApplicationContext());

        UserHelper.initDatabaseSystem();

        AppConfig.account = ContextWrap.getSettings().account;
        AppConfig.lastPosition = ContextWrap.getSettings().auth;
        AppConfig.loginToken = ContextWrap.getSettings().app_name;

        netService = new Intent(this, NetworkStateService.class);
        startService(netService);

        commonService = new Intent(this, CommonService.class);
        startService(commonService);

        // initialize Umeng push
        initUmengPush();
    }

    private void initUmengPush() {
        mPushAgent = PushAgent.getInstance(this);

        mPushAgent.setMergeNotificaiton(false);
        mPushAgent.setDebugMode(false);

        InitApp$1 messageHandler = new InitApp$1(this);
        mPushAgent.setMessageHandler(messageHandler);

        InitApp$2 notificationClickHandler = new InitApp$2(this);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    final void saveToSql(UMessage msg) throws Exception {
        DiscoverModel discoverModel = new DiscoverModel();
        boolean canSaveToDb = false;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) msg.extra).entrySet()) {
            String key = (String) entry.getKey();
            String value = ((String) entry.getValue()).trim();
            if (key.equals("url")) {
                canSaveToDb = true;
                discoverModel.d_address = value;
                discoverModel.d_title = msg.title;
                discoverModel.d_text = msg.text;
            }
            if (key.equals("coupon_id")) {
                discoverModel.d_id = -1;
                discoverModel.remark = value;
            }
            if (key.equals("icon")) {
                discoverModel.d_icon = value;
            }
        }
        if (canSaveToDb) {
            // check for databases.
            DiscoverModel inDbDiscoverModel = DiscoverModel.getDiscover(discoverModel.d_address
                    .trim());
            if (inDbDiscoverModel != null) {
                // update the stored entry
                discoverModel._id = inDbDiscoverModel._id;
                try {
                    UserHelper.updateDb(discoverModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // insert directly
                try {
                    UserHelper.insertToDb(discoverModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new Handler().post(new InitApp$3(this));
            }
        }
        switch (discoverModel.d_id) {
            default:
                break;
        }

    }
}
