/*
 * Shares plain text through Android's share chooser: the subject is the title and the text is desc
 * and url joined by one space, with null parts taken as empty, so two nulls send a single space.
 */
package com.velritia.mobile.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享。友盟分享 SDK 没有重建，改为打开系统的分享选择框（纯文本）；
 * bitmap 和平台列表不使用。
 */
public class UmengShare {

	/**
	 * Lazily created in a synchronized getter; the Context passed to getinstance is never read, so
	 * every caller gets the same instance.
	 */
	private static UmengShare instance;

	private UmengShare() {
	}

	public static synchronized UmengShare getinstance(Context context) {
		if (instance == null) {
			instance = new UmengShare();
		}
		return instance;
	}

	public void shareAllPlatform(String title, String desc, String url, Bitmap bitmap,
			Activity activity, SHARE_MEDIA... medias) {
		// Without an activity there is nothing to start the chooser from, so the call does nothing
		// and reports nothing.
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, (desc == null ? "" : desc) + " " + (url == null ? "" : url));
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
