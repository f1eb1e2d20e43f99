/*
 * Runs after push registration. It reads the registration id from MainActivity's push agent, logs
 * it, and sends it to SERVER_URL when it is valid text. With a known account and a registered
 * agent, it also runs SetAliasTask with the trimmed, lower-cased account under the type "WEIXIN".
 */
package cn.bravomex.ddch;

import app.config.AppConfig;
import app.config.AppUtils;
import app.config.LogUtils;

class PushTokenTask implements Runnable {
    final PushRegisterCallback listener;

    PushTokenTask(PushRegisterCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String umengToken = this.listener.owner.pushAgent.getRegistrationId();
        LogUtils.logError(MainActivity.TAG, umengToken);
        if (AppUtils.isValidText(umengToken)) {
            this.listener.owner.sendUmengToken(AppConfig.SERVER_URL, umengToken);
        }
        if (AppConfig.account != null && this.listener.owner.pushAgent.isRegistered()) {
            this.listener.owner.new SetAliasTask(AppConfig.account
                    .toLowerCase().trim(), "WEIXIN").execute();
        }
    }
}
