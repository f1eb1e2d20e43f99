/*
 * Empties the HotAdapter's KJBitmap cache; HotAdapter.clearCache runs this on a new thread.
 */
package cn.bravomex.ddch.widget;

/**
 * 清除图片缓存
 * 
 */
class ImageCacheCleaner implements Runnable {

	final HotAdapter adapter;

	ImageCacheCleaner(HotAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.bitmapLoader.cleanCache();
	}
}
