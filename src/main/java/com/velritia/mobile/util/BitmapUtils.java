package com.velritia.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本地图片读取。
 */
public class BitmapUtils {

	/**
	 * 从本地路径读取图片；路径为空、文件不存在或解码失败时返回 null。
	 */
	public static Bitmap getLoacalBitmap(String path) {
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			// 包括 OutOfMemoryError
			return null;
		}
	}
}
