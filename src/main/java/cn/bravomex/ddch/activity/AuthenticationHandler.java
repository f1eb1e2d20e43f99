/*
 * Handler for Authentication. Message 1, which AuthenticationCallback sends for result code 40,
 * sets AppConfig.isLoggedIn and closes the activity, and all other codes are ignored.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.os.Message;

import app.config.AppConfig;

class AuthenticationHandler extends Handler {
    final Authentication auth;

    AuthenticationHandler(Authentication auth) {
        this.auth = auth;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppConfig.isLoggedIn = true;
                auth.finish();
                break;
        }
    }
}
