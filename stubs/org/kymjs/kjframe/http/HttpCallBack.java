/*
 * Stand-in for KJFrameForAndroid's HttpCallBack. All methods run on the main thread and do
 * nothing by default; the success methods chain headers+bytes -> bytes -> String.
 */
package org.kymjs.kjframe.http;

import java.nio.charset.Charset;
import java.util.Map;

import android.graphics.Bitmap;

public abstract class HttpCallBack {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Called before the request is sent. */
	public void onStart() {
	}

	public void onSuccess(Map<String, String> headers, byte[] t) {
		onSuccess(t);
	}

	public void onSuccess(byte[] t) {
		onSuccess(t == null ? "" : new String(t, UTF8));
	}

	public void onSuccess(String t) {
	}

	public void onSuccess(Bitmap t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}

	/** Called last, after success or failure. */
	public void onFinish() {
	}
}
