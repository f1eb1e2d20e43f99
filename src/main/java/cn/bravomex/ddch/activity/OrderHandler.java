/*
 * Drives the order flow on the handler's thread through message codes. Code 1 submits the order, 2
 * and 3 end a submit with success or failure, 4 reads a payment result, and 5 shows a check
 * result. The activity's submitted flag and the global isExiting flag are cleared when a submit
 * ends.
 */
package cn.bravomex.ddch.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.pay.PayResult;

import app.config.AppConfig;
import app.config.AppUtils;

class OrderHandler extends Handler {
	final OrderActivity activity;

	OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 1:
			activity.submitOrder();
			break;

		case 2:
			// On success, consumeCoupon and consumeCoin are both sent to the primary server, and
			// the three global flags are set before the confirm dialog opens.
			activity.consumeCoupon(AppConfig.SERVER_URL);
			activity.consumeCoin(AppConfig.SERVER_URL);
			AppConfig.isValueLoaded = true;
			AppConfig.isWalletLoaded = true;
			AppConfig.isRefreshing = true;
			activity.loadingDialog.dismiss();
			activity.confirmDialog.show();
			activity.submitted = false;
			if (AppConfig.isExiting)
				AppConfig.isExiting = false;
			break;

		case 3:
			activity.loadingDialog.dismiss();
			activity.submitted = false;
			AppUtils.showToast(activity, activity.getString(R.string.info_11));
			if (AppConfig.isExiting)
				AppConfig.isExiting = false;
			break;

		case 4:
			// msg.obj must be the raw payment result string, or the cast throws.
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.parseResult();

			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();

				// isExiting keeps a second success result from submitting again while a submit is
				// running; cases 2 and 3 clear it.
				if (!AppConfig.isExiting) {
					AppConfig.isExiting = true;
					activity.submitOrder();
				}
			} else {
				// “8000”代表支付结果还在等待确认
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 其他值判断为支付失败
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

				}

				// Pending and failed payments both clear submitted without submitting the order.
				activity.submitted = false;
			}
			break;

		case 5:
			Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

}
