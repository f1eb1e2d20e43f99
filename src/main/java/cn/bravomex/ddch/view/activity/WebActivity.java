/*
 * Shows a web page named by the launching Intent in a WebView, under a title bar with a back
 * button and a loading dialog. onCreate reads the "title", "url" and "isSearch" extras into
 * fields, then calls init, which configures the WebView and chooses the address to load. The
 * loading dialog closes on whichever comes first: a three-second timer or the page reaching 100%
 * progress. The back button walks the WebView history before it finishes the activity.
 */
package cn.bravomex.ddch.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.view.dialog.MyDialog;

import com.umeng.message.PushAgent;

/**
 * 网页查看界面
 *
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = WebActivity.class.getSimpleName();
    private ImageView txt_back;
    private TextView lable_name;
    private TextView lable_title;
    private String title;
    private String url;
    private WebView wv;
    private Button btn_openweb;
    private RelativeLayout web_home_error;
    private MyDialog dialog;
    /**
     * Set from the "isSearch" extra; when true, the URL loads unchanged and clicked links stay
     * inside this WebView.
     */
    private boolean isSearch = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        PushAgent.getInstance(this).onAppStart();
        wv = (WebView) findViewById(R.id.web_home);
        txt_back = (ImageView) findViewById(R.id.txt_back);
        txt_back.setOnClickListener(this);
        lable_name = (TextView) findViewById(R.id.lable_name);
        title = getIntent().getStringExtra("title");
        // When the extra is missing or empty, as judged by GlobalFunction.isNotEmpty, a string
        // resource is shown as the title instead.
        if (GlobalFunction.isNotEmpty(title)) {
            lable_name.setText(title);
        } else {
            lable_name.setText(R.string.label_information);
        }

        btn_openweb = (Button) findViewById(R.id.btn_openweb);
        btn_openweb.setOnClickListener(this);
        // Nothing in this class makes the button visible again, so the btn_openweb case in onClick
        // runs only if it is shown from elsewhere.
        btn_openweb.setVisibility(View.GONE);
        web_home_error = (RelativeLayout) findViewById(R.id.web_home_error);
        url = getIntent().getStringExtra("url");
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        // init reads url and isSearch, so both extras must be read before this call.
        init();
        dialog = new MyDialog(this);
        dialog.show();
        // Closes the dialog after 3000 ms even if progress never reaches 100, for example on a
        // slow or failed load; the isShowing check skips the dismiss if onProgressChanged already
        // closed it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }, 3000);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // 启用javascript
        wv.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = wv.getSettings();
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);// 支持缩放
        // Returning false makes the WebView load clicked links itself; with no WebViewClient set,
        // the platform hands such links to another app.
        if(isSearch){
            wv.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
        }
        if (url != null) {
            if(url.contains("?")||isSearch||url.substring(url.length()-1, url.length()).equals("/"))
            {
                wv.loadUrl(url);
            }else{
                // The first parameter starts with "?" because this branch runs only when url has
                // no "?" of its own.
                String usertype = "?usertype=" + Variable.clientInfo.authority;
                String userarea = "&userarea=" + Variable.clientInfo.areaCode;
                String areaId = "&area_id=" + Variable.clientInfo.areaId;
                String provinceId = "&province_id="+Variable.clientInfo.provinceId;
                wv.loadUrl(url + usertype + userarea +areaId +provinceId);
            }
        } else {
            // A fixed default address loads when no url extra was passed.
            wv.loadUrl("http://www.store.example");
        }
        // Progress callbacks arrive after onCreate has assigned dialog, so the field is set by the
        // time this reads it.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 当WebView加载到100%的时候 关闭加载框
                if (newProgress == 100) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_back:
                // Closes a dialog that is still showing so it does not stay over the previous page
                // or outlive the activity.
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Back steps through the WebView history first and finishes the activity only when
                // no earlier page remains.
                if(wv.canGoBack()){
                    wv.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.btn_openweb:
                // Hands the URL as received, without the appended user fields, to whatever app
                // handles ACTION_VIEW.
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Page start and resume are paired with the page end and pause in onPause, all using the
    	// class's simple name as the page name.
    	UmengAnalytics.onPageStart(TAG); //统计页面
    	UmengAnalytics.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	UmengAnalytics.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
		UmengAnalytics.onPause(this);
    }
}
