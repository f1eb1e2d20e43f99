/*
 * Collects a phone number and an SMS code for registration (type 1) or account editing (type 2).
 * The verify button sends the phone to getAuthCode on the primary server and starts a background
 * countdown from 180. AuthCodeCallback stores the returned code in expectedCode and reissues the
 * request on the backup server if the primary fails. The next button compares the typed code with
 * expectedCode locally and, on a match, opens UserRegister with the phone and type. On resume the
 * screen closes itself while AppConfig.isMainShown is set.
 */
package cn.bravomex.ddch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import org.kymjs.kjframe.http.HttpParams;

import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.config.AppUtils;
import app.config.NetworkManager;

/**
 * 手机号码输入、验证 Class
 */
public class PhoneVerify extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PhoneVerify.class.getSimpleName();
    private EditText phoneInput;
    private EditText verifyInput;
    private Button nextButton;
    Button verifyButton;
    private ImageView backButton;
    private TextView titleLabel;
    private TextView moreLabel;
    /**
     * Blocks repeat code requests; within this class it is cleared only when a request cannot be
     * sent.
     */
    boolean requesting = false;
    int countdown = 180;
    private int type;
    String expectedCode = "";
    private String phone;

    /**
     * Posts the update to the button's view so it runs on the main thread even when called from a
     * background thread.
     */
    void updateCountdown(int value) {
        final int count = value;
        verifyButton.post(new PhoneVerifyUiTask(this, count));
    }

    /**
     * get verify code and phone
     */
    void requestAuthCode(final String baseUrl) {
        if (!NetworkManager.getInstance().isConnected()) {
            AppUtils.showToast(this, getString(R.string.info_net_unconnect));
            requesting = false;
            return;
        }
        HttpParams params = new HttpParams();
        // The trimmed phone is kept in the field, and that stored value, not the current text, is
        // what checkVerifyCode later passes to UserRegister.
        phone = phoneInput.getText().toString().trim();
        // phone must be valid
        if (!AppUtils.isPhoneNumber(phone)) {
            AppUtils.showToast(this, getString(R.string.info_2));
            requesting = false;
            return;
        }
        // type 1 sends type=0 and type 2 sends type=1; any other type sends no type parameter.
        if (type == 1) {
            params.put("type", "0");
        } else if (type == 2) {
            params.put("type", "1");
        }
        params.put("phone", phone);
        AppUtils.getHttpClient().get(baseUrl + "getAuthCode", params, true, new AuthCodeCallback(this, baseUrl));
    }

    /**
     * request the verify code and start the countdown
     */
    private void startCountdown() {
        if (!requesting) {
            requesting = true;
            // countdown is reset to 180 before the thread starts, so each request counts down from
            // the full value.
            countdown = 180;
            requestAuthCode(AppConfig.SERVER_URL);
            new Thread(new CountdownTask(this)).start();
        }
    }

    /**
     * submit info of register and go to next action.
     */
    void checkVerifyCode() {
        String verify = verifyInput.getText().toString().trim();
        // An empty entry is rejected first, so the initial empty expectedCode can never be matched
        // before a code arrives.
        if (!AppUtils.isValidText(verify)) {
            AppUtils.showToast(this, getString(R.string.info_verify_empty));
            return;
        }
        if (!verify.equals(expectedCode)) {
            AppUtils.showToast(this, getString(R.string.info_verify_1));
            return;
        }
        Intent intent = new Intent(PhoneVerify.this, UserRegister.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify:
                startCountdown();
                break;
            case R.id.txt_back:
                finish();
                break;
            case R.id.phone_next:
                if (!NetworkManager.getInstance().isConnected()) {
                    AppUtils.showToast(this, getString(R.string.info_net_unconnect));
                    return;
                }
                checkVerifyCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        PushAgent.getInstance(this).onAppStart();
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        nextButton = (Button) findViewById(R.id.phone_next);
        nextButton.setOnClickListener(this);
        verifyInput = (EditText) findViewById(R.id.edit_verify);
        verifyButton = (Button) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        moreLabel = (TextView) findViewById(R.id.lable_more);
        // A missing type defaults to 1, the register title; any other value leaves the title as
        // laid out.
        type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                titleLabel.setText(R.string.label_register);
                break;
            case 2:
                titleLabel.setText(R.string.label_edit_account);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtil.logError(TAG);
        ReportUtil.pagePause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtil.logMessage(TAG);
        ReportUtil.pagePause(this);
        if (AppConfig.isMainShown) {
            finish();
        }
    }
}
