/*
 * Shows the about screen with the app name and version and an update button, and checks for
 * updates through the update agent. onCreate registers updateListener and turns update checking
 * on. Each accepted click on the update button installs an AboutUpdateListener and forces a new
 * check. Clicks are throttled to one per second through lastClickTime. Page reporting is done
 * through ReportUtil in onPause and onResume.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppUtils;
import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = AboutActivity.class.getSimpleName();
	int clickCount = 0;
	boolean pending = false;
	private ImageView backButton;
    private TextView labelView;
    private TextView aboutText;
    private TextView updateButton;
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();			
			break;
		case R.id.about_update:
			// ignore repeated clicks within one second
			long currentClickTime=System.currentTimeMillis();
			// lastClickTime starts at 0, so the first click passes. For example, clicks at t and
			// t+400 ms: the second gives 400 < 1000 and is ignored, while a click at t+1000 passes
			// and becomes the new lastClickTime.
			if (currentClickTime-lastClickTime>=1000) {  
			    lastClickTime=currentClickTime;
			    // The listener is set before forceUpdate so it is already in place when this check
			    // reports its result.
			    UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
			    UmengUpdateAgent.forceUpdate(this);
			}
			break;	
        default:
            break;
		}

	}
	
    /**
     * Registered in onCreate and fed the status of an update check. Yes opens the update dialog.
     * No and any other status share the same "no update" toast, which is shown only while
     * clickCount is positive and pending is false.
     */
    final UmengUpdateListener updateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(final int statusCode,
                UpdateResponse updateInfo) {
            switch (statusCode) {
            case UpdateStatus.Yes:
                // The dialog needs a live window, so it is skipped once the activity is finishing
                // or destroyed.
                if(!isFinishing() && !isDestroyed()) {
                UmengUpdateAgent.showUpdateDialog(AboutActivity.this, 
                        updateInfo); 
                }
                break;
            case UpdateStatus.No:
            	if (clickCount>0 && !pending) {
            	    AppUtils.showToast(AboutActivity.this, getString(R.string.info_about_no));
            	}
                break;
            default:
            if (clickCount>0 && !pending) {
            	AppUtils.showToast(AboutActivity.this, getString(R.string.info_about_no));
                }
            }
          }
    };
	
	/**
	 * Time in milliseconds of the last update click that was accepted; read and written only by
	 * onClick.
	 */
	private long lastClickTime=0;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_about);
		PushAgent.getInstance(this).onAppStart();	
		backButton = (ImageView) findViewById(R.id.txt_back);
	    backButton.setOnClickListener(this);
	    labelView = (TextView) findViewById(R.id.lable_name);
	    labelView.setText(R.string.label_about);
	    aboutText = (TextView) findViewById(R.id.about_txt);
	    // Shows the app name and the version name joined by two spaces.
	    aboutText.setText(getString(R.string.app_name) + "  " + AppUtils.getVersionName());
	    updateButton = (TextView) findViewById(R.id.about_update);
	    updateButton.setOnClickListener(this);
	    UmengUpdateAgent.setUpdateListener(updateListener);	    
	    UpdateConfig.setUpdateCheck(true);
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logError(tag);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logMessage(tag);
        ReportUtil.pagePause(this);
	}

}
