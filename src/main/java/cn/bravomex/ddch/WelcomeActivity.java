/*
 * Shows the splash screen, then after splashDelay runs SplashMessageTask. The image is a
 * downloaded file named by the stored update_time when that file exists and either the stored date
 * is today or an account is set. Otherwise a bundled drawable is used: welcome with an account,
 * welcome2 without. targetPage becomes 2 on a first install or when the stored version_code is
 * below the running one.
 */
package cn.bravomex.ddch;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.bravomex.ddch.base.ContextWrap;
import cn.bravomex.ddch.base.FilePathHelper;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

import analytics.PageTracker;
import app.config.AppConfig;
import app.config.AppUtils;
import utils.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开机启动页
 */
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    private ImageView splashImage;
    /**
     * Delay in milliseconds before SplashMessageTask runs.
     */
    private static long splashDelay = 1000;
    Bundle launchExtras;
    private Bitmap splashBitmap;
    /**
     * Holds 1 or 2, the same codes WelcomeHandler uses for the main screen and the guide screen.
     */
    int targetPage = 1;
    @SuppressLint("HandlerLeak")
    Handler handler = new WelcomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        splashImage = (ImageView) findViewById(R.id.img_welcome);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        launchExtras = getIntent().getExtras();
        PageTracker.setReportEnabled(false);
        PageTracker.setLogEnabled(false);
        PageTracker.init(this);
        boolean getStaticSplash = true, hasSplashNew = false;
        long streamId = 0;
        // change Date for update
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // On the first launch of a new day without an account, the date is stored and the static
        // image is shown; a stored date from an earlier day skips the file check entirely.
        if (currentDate.equals(ContextWrap.getSettings().date_time) || AppConfig.account != null) {
            streamId = ContextWrap.getSettings().update_time;
            // update_time 0 means no downloaded image; a positive value names <root>/<value>.jpg.
            if (streamId > 0) {
                String portraitName = FilePathHelper.getAbsRootDir() + File.separator + String.valueOf(streamId)
                        + ".jpg";
                File portrait = new File(portraitName);
                if (portrait.exists()) {
                    getStaticSplash = false;
                    hasSplashNew = true;
                }
            }
        } else {
            try {
                ContextWrap.updateSetting("date_time", currentDate);
                getStaticSplash = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hasSplashNew) {
            // get the splash bitmap from file
            String portraitName = FilePathHelper.getAbsRootDir() + File.separator + String.valueOf(streamId) + ".jpg";
            this.splashBitmap = BitmapUtils.decodeFile(portraitName);
            // The downloaded image is set as the image content, while the static one below is set
            // as the background.
            splashImage.setImageBitmap(splashBitmap);
        }
        if (getStaticSplash) // splash image
        {
            if (AppConfig.account != null) {
                splashImage.setBackgroundResource(R.drawable.welcome);
            } else {
                splashImage.setBackgroundResource(R.drawable.welcome2);
            }
        }
        if (ContextWrap.getSettings().firstInstallFlag
                || (ContextWrap.getSettings().version_code < AppUtils.getVersionCode())) {
            targetPage = 2;
        }
        // go on after the splash delay
        new Handler().postDelayed(new SplashMessageTask(this), splashDelay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the decoded pixels; the bitmap stays null when the static image was
        // used.
        if (splashBitmap != null) {
            splashBitmap.recycle();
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
