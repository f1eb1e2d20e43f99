/*
 * HTTP callback held for LoginActivity whose three overrides only call the HttpCallBack versions.
 * It adds no handling for failures or for string or byte replies.
 */
package cn.bravomex.ddch;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

class LoginHttpCallBack extends HttpCallBack {
    final LoginActivity owner;

    LoginHttpCallBack(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
    }

    @Override
    public void onSuccess(Map<String, String> headers, byte[] t) {
        super.onSuccess(headers, t);
    }
}
