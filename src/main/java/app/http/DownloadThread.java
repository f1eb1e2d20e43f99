/*
 * Worker thread that downloads task.url into the file at task.request.filePath, creating the file
 * and any missing parent directories. It reports progress, success or error to task.callback when
 * one is set. HttpTask.download starts it, so every callback runs on this thread, not on the
 * caller's.
 */
package app.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
	final HttpTask task;

	DownloadThread(HttpTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			@SuppressWarnings("deprecation")
			HttpGet get = new HttpGet(task.url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(get);
			// A non-streaming entity is treated as an error and reaches onError through the catch
			// block below.
			if (!response.getEntity().isStreaming()) {
				throw (new Exception("Http Download File is not Stream."));
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				File file = new File(task.request.filePath);
				if (!file.exists()) {
					File dirFile = file.getParentFile();
					if (!dirFile.exists()) {
						dirFile.mkdirs();

					}
					file.createNewFile();
				}
				InputStream instream = response.getEntity().getContent();
				FileOutputStream outstream = new FileOutputStream(file);
				// The progress value is a percent of the declared length. For example, with all =
				// 2048 it is 50 after the first 1024-byte chunk and 100 after the second.
				long all = response.getEntity().getContentLength();

				// A float, so 100 * now / all is computed in floating point and does not truncate
				// on integer division.
				float now = 0;
				byte[] buffer = new byte[1024];
				int i = 0;
				if (task.callback != null) {
					task.callback.onProgress(0, task.request);
				}
				while ((i = instream.read(buffer)) != -1) {
					outstream.write(buffer, 0, i);
					now += i;
					if (task.callback != null) {
						task.callback.onProgress(100 * now / all,
								task.request);
					}
				}
				instream.close();
				outstream.close();
				if (task.callback != null) {
					task.callback.onSuccess(response.getStatusLine()
							.getReasonPhrase(), task.request);
				}
				return;
			}
			// For a status other than 200, the reason phrase goes to onError and no file is
			// created or written.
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
