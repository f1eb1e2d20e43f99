/*
 * Runnable that passes the prepared orderInfo string to the Alipay SDK through PayTask.pay. It
 * posts the returned result string to OrderActivity's handler as message 4, and the outcome is
 * handled there rather than on the calling thread.
 */
package cn.bravomex.ddch.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayTask implements Runnable {
    private final String orderInfo;

    final OrderActivity activity;

    AlipayPayTask(OrderActivity activity, String info) {
        super();
        this.activity = activity;
        orderInfo = info;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        String realPayResult = alipay.pay(orderInfo);
        Message msg = new Message();
        msg.what = 4;
        msg.obj = realPayResult;
        activity.handler.sendMessage(msg);
    }
}
