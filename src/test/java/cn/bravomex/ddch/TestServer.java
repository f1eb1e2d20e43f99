package cn.bravomex.ddch;

import server.ShopServer;

/**
 * Starts the shop server stand-in once per JVM on a free port of 127.0.0.1 and points the app at
 * it (system property ddch.server.host). Call it before the app's AppConfig is first read.
 */
public final class TestServer {

	/**
	 * Synchronized together with the property check, so one server starts per JVM even with
	 * concurrent callers. Port 0 lets the system choose a free port.
	 */
	public static synchronized void start() {
		if (System.getProperty("ddch.server.host") == null) {
			try {
				ShopServer server = ShopServer.start(0);
				System.setProperty("ddch.server.host", "127.0.0.1:" + server.getPort());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
