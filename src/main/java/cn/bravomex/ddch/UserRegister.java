/*
 * Screen that sends a phone number (taken from the starting intent) with a password and optional
 * sales code to the server, either to register or to update the password. onCreate reads the
 * intent's "type" and "phone" extras, binds the views, and picks the endpoint and labels. onClick
 * checks connectivity, records a click event and calls submitRegistration. submitRegistration
 * validates the input, builds the request and passes the reply to RegisterCallback.
 */
package cn.bravomex.ddch;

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
 * 用户注册 Class
 */
public class UserRegister extends BaseActivity implements View.OnClickListener {
    private static final String TAG = UserRegister.class.getSimpleName();
    private EditText passwordInput;
    private EditText nameInput;
    private EditText salesInput;
    private Button registerButton;
    private ImageView backButton;
    private TextView moreLabel;
    private TextView phoneLabel;
    private TextView titleLabel;
    String phone;
    private int type;
    /**
     * Endpoint path appended to the base URL; onCreate sets it from type, so type 2 posts to
     * baseUrl + "updatePassword".
     */
    private String action = "register";

    /**
     * submit info of register to server and go to next action.
     */
    final void submitRegistration(final String baseUrl) {
        String pass = passwordInput.getText().toString().trim();
        String salers = salesInput.getText().toString().trim();
        // phone comes only from the intent extra, never from nameInput, so a screen opened without
        // a "phone" extra stops here with a toast.
        if (phone == null || phone.equals("") || !AppUtils.isPhoneNumber(phone)) {
            AppUtils.showToast(this, getString(R.string.info_2));
            return;
        }
        // The password is trimmed before the length check, so " abc12 " counts as 5 characters and
        // is rejected.
        if (pass == null || pass.equals("") || pass.length() < 6) {
            AppUtils.showToast(this, getString(R.string.info_3));
            return;
        }
        HttpParams params = new HttpParams();
        // The phone number fills both the name and phone fields; nameInput's text is not read
        // anywhere in this class.
        params.put("name", phone);
        params.put("password", pass);
        params.put("phone", phone);
        if (salers != null) {
            params.put("salers", salers);
        }
        // The reply goes to RegisterCallback, which receives this activity and the same baseUrl.
        AppUtils.getHttpClient().post(baseUrl + action, params, false, new RegisterCallback(this, baseUrl));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.user_register:
                // The connectivity check comes before the analytics call, so no click event is
                // recorded while offline.
                if (!NetworkManager.getInstance().isConnected()) {
                    AppUtils.showToast(this, getString(R.string.info_net_unconnect));
                    return;
                }
                // The event label follows the mode chosen in onCreate: type 2 reports the
                // edit-account label, and any other type reports the register label.
                if (type == 2) {
                    ReportUtil.onEventLabel(this, "onClick", getString(R.string.label_edit_account));
                } else {
                    ReportUtil.onEventLabel(this, "onClick", getString(R.string.btn_register));
                }
                submitRegistration(AppConfig.SERVER_URL);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        PushAgent.getInstance(this).onAppStart();
        nameInput = (EditText) findViewById(R.id.edit_name);
        passwordInput = (EditText) findViewById(R.id.edit_PW);
        salesInput = (EditText) findViewById(R.id.edit_num);
        phoneLabel = (TextView) findViewById(R.id.register_phone);
        registerButton = (Button) findViewById(R.id.user_register);
        registerButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        titleLabel.setText(R.string.label_register);
        moreLabel = (TextView) findViewById(R.id.lable_more);
        // A missing "type" extra defaults to 1, which means registration.
        type = getIntent().getIntExtra("type", 1);
        phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            phoneLabel.setText(phone);
        }
        // Only type 2 changes the screen: it switches to password update, hides the sales-code
        // field and retitles both the header and the button.
        switch (type) {
            case 1:
                action = "register";
                break;
            case 2:
                action = "updatePassword";
                salesInput.setVisibility(View.GONE);
                titleLabel.setText(R.string.label_edit_account);
                registerButton.setText(R.string.label_edit_account);
                break;
            default:
                action = "register";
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
        // Logs the class tag on each resume, alongside the entry onPause writes.
        ReportUtil.logMessage(TAG);
        ReportUtil.pagePause(this);
    }

}
