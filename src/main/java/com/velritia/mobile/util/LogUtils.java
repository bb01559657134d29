/*
 * Debug log switched by isDebug; a null message logs as "null".
 */
package com.velritia.mobile.util;

import android.util.Log;

public class LogUtils {
	public static boolean isDebug = true;

	public static void debug(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
