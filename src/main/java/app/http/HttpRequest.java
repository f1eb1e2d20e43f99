/*
 * Plain holder for one request. HttpTask reads url, params and query, and DownloadThread reads
 * filePath.
 */
package app.http;

import java.util.HashMap;

public class HttpRequest {
	public int retryCount;
	public int kind;
	public String label;
	public String filePath;
	public Object tag;
	public String url;
	public String query = null;
	public HashMap params = new HashMap();	
}
