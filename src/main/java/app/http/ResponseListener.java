/*
 * Results of an HttpTask, called on its worker thread. Only downloads call onProgress, with a
 * percent value.
 */
package app.http;

public interface ResponseListener {
	void onProgress(float progress, HttpRequest request);

	void onSuccess(String string, HttpRequest request);
	
	void onError(String string, HttpRequest request);
}
