/*
 * Static helpers that pass image loading to the single shared KJBitmap from KJFrameFunction. The
 * second form also passes a loading/error resource and a target width and height.
 */
package cn.bravomex.ddch.controls.kjframe;

import android.view.View;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

public class KJFrameBitmap {

	public static void display(View imageView, String imageUrl) {
		// The anonymous callback only defers to the default failure handling; it adds no behaviour
		// of its own.
		KJFrameFunction.getKJBitmap().display(imageView, imageUrl, new BitmapCallBack() {
            public void onFailure(Exception e) {
                super.onFailure(e);
            }
        });
	}

	public static void display(View imageView, String imageUrl,int loadOrErrorBitmap,int width,int height) {
		KJFrameFunction.getKJBitmap().display(imageView, imageUrl,loadOrErrorBitmap,width,height, new BitmapCallBack() {
			public void onFailure(Exception e) {
				super.onFailure(e);
			}
		});
	}
}
