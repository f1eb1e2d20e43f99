/*
 * Routes every image request to the loader from AppUtils.getImageLoader(). loadImage and
 * displayScaled only forward to the matching display overload.
 */
package image;

import android.view.View;

import app.config.AppUtils;

/**
 * 图片加载(通过 AppUtils.getImageLoader())
 */
public class ImageHelper {

	public static void display(View view, String url) {
		AppUtils.getImageLoader().display(view, url);
	}

	// 加载中与加载失败都显示 errorRes;宽高由控件决定
	public static void display(View view, String url, int errorRes, int width, int height) {
		// errorRes is passed as both the loading image and the error image.
		AppUtils.getImageLoader().displayLoadAndErrorBitmap(view, url, errorRes, errorRes);
	}

	public static void loadImage(View view, String url) {
		display(view, url);
	}

	public static void loadImage(View view, String url, int errorRes, int width, int height) {
		display(view, url, errorRes, width, height);
	}

	public static void displayScaled(View view, String url, int errorRes, int width, int height) {
		display(view, url, errorRes, width, height);
	}
}
