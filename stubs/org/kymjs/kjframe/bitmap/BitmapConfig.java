/*
 * Stand-in for KJFrameForAndroid's BitmapConfig: the image cache settings the app sets.
 * The stand-in loader caches in memory only, so these are kept for the callers.
 */
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
	public static String CACHEPATH = "kjframe/image";
	public static String CACHE_FILENAME_PREFIX = "kj_";
}
