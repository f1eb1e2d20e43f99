/*
 * Splash screen that shows either a saved local image or a default drawable, then forwards to one
 * of two activities after a one-second delay. onCreate chooses the image and a target code (1 or
 * 2). A delayed Runnable posts that code to mHandler, which starts MainActivity or FirstActivity
 * with the launching intent's extras and finishes this screen.
 */
package cn.bravomex.ddch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.ContextWrap;
import cn.bravomex.ddch.utils.FilePathHelper;
import cn.bravomex.ddch.utils.ImageUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WelActivity extends BaseActivity {
	private static long delaytime = 1000;
	private static final String TAG=WelActivity.class.getSimpleName();
	/**
	 * Message code posted to mHandler: 1 opens MainActivity, 2 opens FirstActivity. onCreate
	 * switches it to 2 on first install or when the stored version code is lower than the current
	 * one.
	 */
	private int                     gotoActivity=1;
	private Bitmap					bmp;
	private Bundle 					bun;
	private ImageView               img_welcome;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Intent ent=new Intent(WelActivity.this,MainActivity.class);
				if(bun!=null){
					ent.putExtras(bun);
				}
				startActivity(ent);
				finish();
				break;
			case 2:
				Intent ent2=new Intent(WelActivity.this,FirstActivity.class);
				if(bun!=null){
					ent2.putExtras(bun);
				}
				startActivity(ent2);
				finish();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_welcome);
		img_welcome=(ImageView)this.findViewById(R.id.img_welcome);
		PushAgent.getInstance(this).onAppStart();
		bun=getIntent().getExtras();
		//关闭统计sdk调试模式
		MobclickAgent.setDebugMode(false);
		//禁止默认的页面统计方式，这样将不会再自动统计Activity。
		MobclickAgent.openActivityDurationTrack(false);
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date();
		String nowtime=df.format(date);
		String protime=ContextWrap.getSettings().date_time;
		boolean display_default=true;
		// When the stored date differs from today and no account is set, only today's date is
		// saved and the default image stays. Otherwise a saved image named after update_time is
		// tried.
		if(!nowtime.equals(protime)&&Variable.clientInfo.account==null){
			try {
				ContextWrap.updateSetting("date_time", nowtime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			long update_time=ContextWrap.getSettings().update_time;
			if(update_time>0){
				// For update_time 1500 the path is the root dir plus "/1500.jpg"; if that file is
				// missing, display_default stays true.
				String picPath=FilePathHelper.getAbsRootDir()+File.separator+update_time+".jpg";
				File img=new File(picPath);
				if(img.exists()){
					bmp=ImageUtils.getLoacalBitmap(picPath);
					img_welcome.setImageBitmap(bmp);
					display_default=false;
				}
			}
		}
		if(display_default){//使用默认图片
			img_welcome.setBackgroundResource(R.drawable.welcome2);
		}
		//检查初始化gobal相关工作
		if(ContextWrap.getSettings().firstInstallFlag||ContextWrap.getSettings().version_code<GlobalFunction.getVersionCode()){
			try {
				ContextWrap.updateSetting("firstConfigFlag", Boolean.valueOf(true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 2 routes this launch to FirstActivity; isCopying is left untouched on this
			// branch.
			gotoActivity = 2;
		}else{
			Variable.isCopying=false;
		}
		//1秒后跳转
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// gotoActivity is read when the Runnable fires, after onCreate has already fixed
				// its value.
				mHandler.sendEmptyMessage(gotoActivity); 
			}
		}, delaytime);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Manual page tracking, paired with onPageEnd in onPause, because automatic activity
		// tracking is turned off in onCreate.
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bmp stays null when the default drawable was shown, so only a loaded splash image is
		// recycled.
		if(bmp!=null){
			bmp.recycle();
		}
	}
}
