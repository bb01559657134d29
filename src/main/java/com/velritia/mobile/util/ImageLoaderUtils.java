/*
 * Loads web images into ImageViews on three daemon threads and applies each result through the
 * main looper. getImage tags the view with its url before queueing, and the posted result is
 * applied only if the tag still matches, so the result of an older request for the same view is
 * dropped. There is no cache: every call downloads again, even for a url already shown. Non-200
 * replies, undecodable data and exceptions all leave the view as it was.
 */
package com.velritia.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：后台线程下载解码，主线程设置到 ImageView。
 * ImageView 的 tag 记下 url，列表行被复用后 tag 变了就不再设置旧图。
 */
public class ImageLoaderUtils {

	/**
	 * Used for both the connect and the read timeout of each image.
	 */
	private static final int TIMEOUT = 5000;
	private static ImageLoaderUtils instance;

	// 守护线程，不阻止进程退出
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageLoaderUtils() {
	}

	/**
	 * The context is not used; one loader and one pool serve the whole process.
	 */
	public static synchronized ImageLoaderUtils getinstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderUtils();
		}
		return instance;
	}

	/**
	 * @param defaultBitmap 不为 null 时先显示
	 * @param type 调用方传的类型，目前不区分
	 */
	public void getImage(final ImageView view, final String url, Bitmap defaultBitmap, int type) {
		if (view == null) {
			return;
		}
		if (defaultBitmap != null) {
			view.setImageBitmap(defaultBitmap);
		}
		// Set even for an empty url, which voids any load still pending for this view; the view
		// then keeps the default or previous image.
		view.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;// 失败时保持原样
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread at delivery time; e.g. a view tagged A, then
						// rebound to B, gets A's bitmap, and since A differs from B it is skipped.
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			// Any status but 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data it can't decode, which getImage then treats as
				// a failed load.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
