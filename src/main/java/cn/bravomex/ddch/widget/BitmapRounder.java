/*
 * Cuts a bitmap to a circle by painting an anti-aliased disc as wide as the shorter side, then
 * drawing the source over it with SRC_IN so only pixels inside the disc are kept.
 */
package cn.bravomex.ddch.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 将bitmap转化为圆形bitmap
 * 
 */
public class BitmapRounder {

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// 圆形图片宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// r ends as the shorter side: for 200x100, r is 100, the output stays 200x100 and the
		// circle fills its top-left 100x100 square.
		int r = 0;
		if (width > height) {
			r = height;
		} else {
			r = width;
		}
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		RectF rect = new RectF(0.0f, 0.0f, r, r);
		canvas.drawRoundRect(rect, r / 2, r / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect squeezes the whole bitmap into that square rather than cropping it.
		canvas.drawBitmap(bitmap, null, rect, paint);

		return output;
	}
}
