/*
 * Stand-in for KJFrameForAndroid's HttpConfig, written from the app's calls: response cache time
 * (minutes), cache path and the cookie sent with every request.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {
	/** Cache folder name. Kept for the callers; the stand-in caches in memory only. */
	public static String CACHEPATH = "kjframe/cache";

	/** How long a cached response stays valid, in minutes. */
	public int cacheTime = 5;

	private String cookie;

	public void setCookieString(String cookie) {
		this.cookie = cookie;
	}

	public String getCookieString() {
		return cookie;
	}
}
