/*
 * Worker thread started by HttpTask.post. It posts the text after the first "?" of task.url to
 * that same URL as a form-encoded body. On HTTP 200 it passes the whole response, read with
 * HttpTask.readStream, to onSuccess; other codes send the response message, and exceptions their
 * message, to onError.
 */
package app.http;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

class PostThread extends Thread {
	final HttpTask task;

	PostThread(HttpTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			// HttpTask always inserts a "?", so this is the encoded parameter string. When there
			// were no parameters it is empty, and no body is written.
			String querystr = task.url.substring(task.url.indexOf('?')+1);
			URL url = new URL(task.url);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        // Connect timeout of 5000 ms, half of GetThread's.
	        connection.setConnectTimeout(5000);
	        connection.setDoOutput(true);
	        connection.setUseCaches(false);
	        connection.setRequestMethod("POST");
	        connection.setInstanceFollowRedirects(true);
	        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        connection.connect();
	        if (querystr != null && querystr.length() > 0) {
	        	DataOutputStream out = new DataOutputStream(connection.getOutputStream());
	        	// The body bytes here and the decoded response below both use the platform default
	        	// charset, not a fixed one.
	        	out.write(querystr.getBytes(Charset.defaultCharset()));	        	
	        	out.flush();
	        	out.close();
	        }
	        int code = connection.getResponseCode();
	        if (code == HttpURLConnection.HTTP_OK){
	            byte[] data = HttpTask.readStream(connection.getInputStream());	           
	            String content = new String(data);
	            if (task.callback != null) {
	            	task.callback.onSuccess(content, task.request);
	            }
            } else {
            	if (task.callback != null) {
	            	task.callback.onError(connection.getResponseMessage(), task.request);
            	}
            }			
		} catch (Exception e) {
			if (task.callback != null) {
				task.callback.onError(e.getMessage(), task.request);
			}
		}
	}
}
