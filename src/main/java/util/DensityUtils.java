/*
 * Converts between dp and pixels using the display density, rounding to the nearest whole pixel or
 * dp for positive values.
 */
package util;

import android.content.Context;

/**
 * dp 与 px 之间的换算
 */
public class DensityUtils {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds. At density 1.5, 11dp gives 16.5+0.5 = 17px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 25px gives 16.67+0.5 = 17.17, which truncates to 17dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
