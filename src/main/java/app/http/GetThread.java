/*
 * Worker thread started by HttpTask.get. On status 200 it reads the whole body of task.url as
 * UTF-8 text and passes it to onSuccess; any other status sends the reason phrase, and any
 * exception its message, to onError. The callbacks run on this thread.
 */
package app.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class GetThread extends Thread {
	final HttpTask task;

	GetThread(HttpTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			@SuppressWarnings("deprecation")
			HttpGet get = new HttpGet(task.url);
			HttpClient client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// Connection timeout of 10000 ms, that is ten seconds. No read timeout is set here.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String str = EntityUtils.toString(response.getEntity(), "UTF-8");					
				if (task.callback != null) {
					task.callback.onSuccess(str, task.request);
				}					
			} else
				if (task.callback != null) {
					task.callback.onError(response.getStatusLine().getReasonPhrase(), task.request);
				}
			
		} catch (Exception e) {
			if (task.callback != null) {
				task.callback.onError(e.getMessage(), task.request);
			}
		}
	}
}
