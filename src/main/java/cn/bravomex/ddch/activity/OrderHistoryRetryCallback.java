/*
 * HTTP callback for an order status update. When the request to SERVER_URL fails, the same content
 * is sent again through updateOrderStatus with SERVER_BACKUP_URL. Failures on other urls and any
 * success reach only the base class.
 */
package cn.bravomex.ddch.activity;

import app.config.AppConfig;
import org.kymjs.kjframe.http.HttpCallBack;

class OrderHistoryRetryCallback extends HttpCallBack {
    final OrderHistory history;
    private final String url;
    private final String content;

    OrderHistoryRetryCallback(OrderHistory history, String url, String content) {
        this.history = history;
        this.url = url;
        this.content = content;
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        // retry once against the backup server
        if (url.equals(AppConfig.SERVER_URL)) {
            history.updateOrderStatus(AppConfig.SERVER_BACKUP_URL, content);
        }
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
    }
}
