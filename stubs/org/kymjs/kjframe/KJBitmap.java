/*
 * Stand-in for KJFrameForAndroid's KJBitmap: loads an image from an http(s) URL or a local file
 * path on a worker thread, keeps it in a small memory cache and sets it on the view on the main
 * thread. The load resource shows meanwhile, the error resource when loading fails (also for a
 * null or empty URL).
 */
package org.kymjs.kjframe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.http.HttpCallBack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

public class KJBitmap {
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The URL each view should show last; a recycled view ignores older loads. Main thread only. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public KJBitmap() {
	}

	public KJBitmap(BitmapConfig config) {
	}

	public void display(View view, String url) {
		displayLoadAndErrorBitmap(view, url, 0, 0);
	}

	public void displayLoadAndErrorBitmap(final View view, final String url, int loadRes, final int errorRes) {
		if (view == null) {
			return;
		}
		wanted.put(view, url);
		Bitmap cached = url == null || url.length() == 0 ? null : memory.get(url);
		if (cached != null) {
			show(view, cached, 0);
			return;
		}
		if (url == null || url.length() == 0) {
			show(view, null, errorRes);
			return;
		}
		show(view, null, loadRes);
		KJHttp.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					memory.put(url, bitmap);
				}
				KJHttp.runOnMain(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							wanted.remove(view);
							show(view, bitmap, errorRes);
						}
					}
				});
			}
		});
	}

	/** Empties the memory cache. Safe on any thread; views are left alone. */
	public void cleanCache() {
		memory.evictAll();
	}

	/**
	 * Downloads url into the file at path, then reports onSuccess (with the bytes) or onFailure,
	 * then onFinish, on the main thread. The file is always downloaded, whatever isRefresh says.
	 */
	public void saveImage(Context context, final String url, final String path, boolean isRefresh,
			final HttpCallBack callBack) {
		KJHttp.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				KJHttp.Response response = null;
				Exception error = null;
				try {
					response = KJHttp.send(url, null, null);
					if (response.isOk()) {
						File file = new File(path);
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						FileOutputStream out = new FileOutputStream(file);
						try {
							out.write(response.body);
						} finally {
							out.close();
						}
					}
				} catch (Exception e) {
					response = null;
					error = e;
				}
				KJHttp.deliver(callBack, response, error);
			}
		});
	}

	/** Reads and decodes the image; null on any failure. */
	private static Bitmap load(String url) {
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				KJHttp.Response response = KJHttp.send(url, null, null);
				return response.isOk() ? BitmapFactory.decodeByteArray(response.body, 0, response.body.length) : null;
			}
			return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Sets bitmap on the view, or resource res when bitmap is null (nothing when res is 0). */
	private static void show(View view, Bitmap bitmap, int res) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else if (res != 0) {
				((ImageView) view).setImageResource(res);
			}
		} else if (bitmap != null) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		} else if (res != 0) {
			view.setBackgroundResource(res);
		}
	}
}
