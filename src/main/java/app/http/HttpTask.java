/*
 * Builds the full request URL once, in the constructor, then starts one worker thread for each
 * call to get, post or download. Each of these returns false without starting anything when
 * NetworkManager reports no connection. The workers read url, request and callback from this
 * object, so results are delivered only if setCallback was called before the request starts.
 */
package app.http;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import app.config.NetworkManager;

public class HttpTask {
	ResponseListener callback;
	final String url;
	final HttpRequest request;

	private static final String TAG = "HTTP_PROCESS";
	
	public HttpTask(HttpRequest request) {
		this.request = request;
		assert(request.url != null);
		String url = request.url;
		
		// A "?" is always present after this, and PostThread splits its form body off at the first
		// "?".
		if (!url.endsWith("?"))
			url += "?";
		if (!request.params.isEmpty()) {
			String query = "";
			for (Iterator iterator = request.params.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				query += "&" + entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
			}			
			// Drops the leading "&" put before the first pair.
			url += query.substring(1);
		} else if (request.query != null && request.query.length() > 0) {
			url += request.query;
		}
		this.url = url;
		Log.i(TAG, url);
	}
	
	public ResponseListener getCallback() {
		return callback;
	}
	
	public void setTag(String tag) {		
	}
	

	/**
	 * Reads the stream to its end in 1024-byte chunks and closes it. PostThread uses it for the
	 * response body.
	 */
	static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		return out.toByteArray();
	}

	public void setCallback(ResponseListener callback) {
		this.callback = callback;
	}

	public boolean download() {
		NetworkManager net = NetworkManager.getInstance();
		if (!net.isConnected()) {
			return false;
		}
		new DownloadThread(this).start();
		return true;
	}

	public boolean get() {
		NetworkManager net = NetworkManager.getInstance();
		if (!net.isConnected()) {
			return false;
		}
		new GetThread(this).start();
		return true;
	}
	
	public boolean post() {
		NetworkManager net = NetworkManager.getInstance();
		if (!net.isConnected()) {
			return false;
		}
		new PostThread(this).start();
		return true;
	}
}
