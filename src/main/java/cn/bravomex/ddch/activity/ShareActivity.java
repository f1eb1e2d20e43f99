/*
 * Shows a static share screen. onCreate binds the back button, which only finishes the activity,
 * and sets the title label to the share text resource.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.umeng.ReportUtil;

import com.umeng.message.PushAgent;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ShareActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView nameView;

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.txt_back:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        PushAgent.getInstance(this).onAppStart();
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.lable_name);
        nameView.setText(R.string.label_share);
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
