/*
 * Runnable that asks the Alipay SDK's PayTask whether an Alipay account exists. It posts the
 * boolean to OrderActivity's handler as message 5, so the answer is handled on the handler's
 * thread.
 */
package cn.bravomex.ddch.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayAccountCheckTask implements Runnable {
    final OrderActivity activity;

    AlipayAccountCheckTask(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PayTask payTask = new PayTask(activity);
        boolean accountIsExist =  payTask.checkAccountIfExist();

        Message msg = new Message();
        msg.what = 5;
        msg.obj = accountIsExist;
        activity.handler.sendMessage(msg);
    }
}
