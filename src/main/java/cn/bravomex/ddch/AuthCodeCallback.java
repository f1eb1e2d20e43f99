package cn.bravomex.ddch;

import app.config.AppUtils;

import org.kymjs.kjframe.http.HttpCallBack;

class AuthCodeCallback extends HttpCallBack {

    final PhoneVerify owner;
    private final String requestUrl;

    AuthCodeCallback(PhoneVerify activity, String url) {
        owner = activity;
        requestUrl = url;
    }

    @Override
    public void onFailure(int arg0, String arg1) {
        super.onFailure(arg0, arg1);
        if (requestUrl.equals("http://203.0.113.10:8080/server/")) {
            owner.requestAuthCode("http://203.0.113.10:8080/server2/");
        }
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        if (AppUtils.isValidText(response)) {
            owner.expectedCode = response;
        }
    }
}
