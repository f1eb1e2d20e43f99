/*
 * Collects a feedback message and a contact string and mails them, together with the account, a
 * stored address and device details, through an Email job started off the form. Results come back
 * as messages to a ResultHandler: code 1 closes the loading dialog and shows a confirmation
 * dialog, and code 2 closes it and shows a toast. The confirmation dialog is built once in
 * onCreate and reused for each success.
 */
package cn.bravomex.ddch.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.email.Email;
import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.config.AppUtils;
import app.dialog.LoadingDialog2;

import com.umeng.message.PushAgent;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = FeedbackActivity.class.getSimpleName();

    private LoadingDialog2 loadingDialog;
    private EditText      contentEdit;
    private EditText      contactEdit;
    private Button        submitButton;
    private ImageView     backButton;
    private TextView      titleLabel;
    private TextView      moreLabel;

    /**
     * Created once by buildDialog; its only button hands control to a FeedbackExitListener.
     */
    private AlertDialog confirmDialog;

    /**
     * Built as the activity is constructed, so it is bound to the looper of the thread that
     * creates the activity.
     */
    ResultHandler handler = new ResultHandler();

    /**
     * Prefills the contact field with the logged-in account, if there is one, so the user can keep
     * or change it.
     */
    private void loadContact() {
        if (AppConfig.account != null) {
            contactEdit.setText(AppConfig.account);
        }
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.info_16);
        builder.setMessage(R.string.info_10);
        builder.setNegativeButton(R.string.btn_confirm, new FeedbackExitListener(this));
        confirmDialog = builder.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        PushAgent.getInstance(this).onAppStart();
        loadingDialog = new LoadingDialog2(this);
        contentEdit = (EditText) findViewById(R.id.edit_text);
        contactEdit = (EditText) findViewById(R.id.edit_conact);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.txt_back);
        backButton.setOnClickListener(this);
        titleLabel = (TextView) findViewById(R.id.lable_name);
        titleLabel.setText(R.string.label_feedback);
        moreLabel = (TextView) findViewById(R.id.lable_more);
        // Both calls must follow the findViewById lookups, since loadContact writes into
        // contactEdit.
        buildDialog();
        loadContact();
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

    class ResultHandler extends Handler {
        private ResultHandler() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes other than 1 and 2 are ignored, and the loading dialog stays open.
            switch (msg.what) {
                case 1 :
                    loadingDialog.dismiss();
                    // A form closed while the mail was sent has no window left to show it in.
                    if (!isFinishing()) {
                        confirmDialog.show();
                    }
                    break;
                case 2 :
                    loadingDialog.dismiss();
                    AppUtils.showToast(FeedbackActivity.this, getString(R.string.info_11));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit :
                ReportUtil.onEventLabel(FeedbackActivity.this, "onClick", "feedback");
                String content = contentEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                // Text must be at least six characters: "hello" (5) is rejected, and "hello!" (6)
                // is sent.
                if (content == null || content.length() <= 5) {
                    AppUtils.showToast(FeedbackActivity.this,
                        getString(R.string.info_11));
                } else {
                    loadingDialog.show();
                    // Takes the address stored with status 1, if there is one, and appends its
                    // name, phone and address to the account, separated by "|".
                    AddressModel address = AddressModel.getAddressbyStatus(1);
                    String mInfo = AppConfig.account;
                    if (address != null) {
                        mInfo = mInfo + "|" + address.name + "|" + address.phone + "|"
                            + address.address;
                    }
                    // The body is content, CRLF, contact, a blank line, then the account and
                    // address line; a further blank line and the device info follow when the Email
                    // is created.
                    String coments = content + "\r\n" + contact + "\r\n\r\n" + mInfo;
                    String info = AppUtils.buildDeviceInfo(this);
                    Email mail = new Email(coments + "\r\n\r\n" + info);
                    mail.setIsfeedback(true);
                    // The callback gets the activity, and the outcome is reported back to the
                    // handler as code 1 or 2.
                    mail.setLister(new FeedbackCallback(this));
                    mail.start();
                }
                break;
            case R.id.txt_back :
                finish();
                break;
        }
    }

}
