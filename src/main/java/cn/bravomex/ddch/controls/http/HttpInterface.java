/*
 * Listener for one network request, called with the result text, the progress or the error text,
 * each alongside the HttpParameter that described the request.
 */
package cn.bravomex.ddch.controls.http;

public interface HttpInterface {

    public void onNetFinished(String strResult, HttpParameter param);

    public void onNetProgressChanged(float progress, HttpParameter param);

    public void onNetError(String error, HttpParameter param);
}
