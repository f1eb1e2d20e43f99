/*
 * Handles the reply to a login submit for one account and its request parameters. On failure it
 * calls owner.requestLogin with the same account and parameters and hides the loading dialog. A
 * reply is read as an integer code, and 10 means success: it then stores the account as both
 * "account" and "user_name", marks the user logged in and the main screen shown, and closes the
 * activity. Any other code clears AppConfig.account and shows that code's message.
 */
package cn.bravomex.ddch;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.ResultMessages;
import cn.bravomex.ddch.base.ContextWrap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

class LoginSubmitCallBack extends HttpCallBack {
    final LoginActivity owner;
    private final String account;
    private final HttpParams params;

    LoginSubmitCallBack(LoginActivity owner, String account_str, HttpParams params_str) {
        this.owner = owner;
        this.account = account_str;
        this.params = params_str;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // A failure sends the same request once more to server2, answered by AccountSaveCallBack.
        this.owner.requestLogin(this.account, this.params);
        if (this.owner.loadingDialog.isShowing()) {
            this.owner.loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        // The dialog is dismissed before the body is parsed, so it closes even when a non-numeric
        // reply makes Integer.valueOf throw.
        if (this.owner.loadingDialog.isShowing()) {
            this.owner.loadingDialog.dismiss();
        }
        if (Integer.valueOf(t) == 10) {

            AppUtils.showToast(this.owner, ResultMessages.getResultMessage(Integer.valueOf(t)));
            AppConfig.account = account;
            AppConfig.isLoggedIn = true;
            // A failed settings write is only printed; AppConfig still holds the account and the
            // activity still finishes.
            try {
                ContextWrap.updateSetting("account", AppConfig.account);
                ContextWrap.updateSetting("user_name", AppConfig.account);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppConfig.isMainShown = true;
            this.owner.finish();
        } else {
            AppConfig.account = null;
            AppUtils.showToast(this.owner, ResultMessages.getResultMessage(Integer.valueOf(t)));
        }
    }
}
