/*
 * Handles the reply to an account save request: the body is read as an integer result code, and 10
 * means success. On success it shows that code's message, records the account and logged-in state
 * in AppConfig and settings, and closes LoginActivity. Any other code clears AppConfig.account and
 * only shows the message.
 */
package cn.bravomex.ddch;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.ResultMessages;
import cn.bravomex.ddch.base.ContextWrap;

import org.kymjs.kjframe.http.HttpCallBack;

class AccountSaveCallBack extends HttpCallBack {
    final LoginActivity owner;
    private final String account;

    AccountSaveCallBack(LoginActivity owner, String account_name) {
        this.owner = owner;
        this.account = account_name;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        // The body must be a plain integer; a non-numeric reply makes Integer.valueOf throw before
        // any state changes.
        if (Integer.valueOf(t) == 10) {
            AppUtils.showToast(this.owner, ResultMessages.getResultMessage(Integer.valueOf(t)));
            AppConfig.account = account;
            AppConfig.isLoggedIn = true;
            // A failed settings write is only printed, so AppConfig keeps the account and the
            // screen still closes.
            try {
                ContextWrap.updateSetting("account", AppConfig.account);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.owner.finish();
        } else {
            AppConfig.account = null;
            AppUtils.showToast(this.owner, ResultMessages.getResultMessage(Integer.valueOf(t)));
        }
    }
}
