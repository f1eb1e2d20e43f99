/*
 * A pass-through to BitmapFactory.decodeFile for reading local image files.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片读取
 */
public class BitmapUtils {

	// 文件不存在或无法解码时返回null
	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
