/*
 * Turns local image sources into images: getLoacalBitmap decodes a file path, and saveUri copies
 * the image behind a picked content address into a file, after which that path can be read like
 * any other.
 */
package com.velritia.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地图片读取。
 */
public class BitmapUtils {

	/**
	 * 从本地路径读取图片；路径为空、文件不存在或解码失败时返回 null。
	 */
	public static Bitmap getLoacalBitmap(String path) {
		// isFile also rules out directories, so decodeFile is only tried on an existing regular
		// file.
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

	/**
	 * 相册的结果只带图片地址（content://…）、没有写 file 时，把那张图片写进 file；file 已有或读不到时不动。
	 */
	public static void saveUri(Context context, Intent data, File file) {
		// An existing file is never overwritten, whatever it holds.
		if (data == null || data.getData() == null || file.exists()) {
			return;
		}
		try (InputStream in = context.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			// A failed copy, including a null stream from the resolver, deletes the partial file,
			// so getLoacalBitmap later returns null instead of decoding a truncated image.
			file.delete();
		}
	}
}
