// Stands in for the Umeng analytics (友盟统计) SDK: a plain stand-in, the real SDK is not available here.
package com.umeng.analytics;

import android.content.Context;

/**
 * 页面时长统计不重建，两个方法都是空操作。
 */
public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
