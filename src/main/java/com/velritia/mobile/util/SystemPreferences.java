/*
 * Wraps one private preferences file named velritia behind a lazy singleton built from the
 * application instance, so getinstance must not run before that instance exists. Missing keys read
 * as "" or false, and save commits synchronously, so the value is written by the time save
 * returns.
 */
package com.velritia.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velritia.mobile.MyApplication;

/** The app's saved settings: the logged-in owner, the local avatar path, push notification ids. */
public class SystemPreferences {
	public static final String NOTIFACTIONID = "notifactionid";
	private static SystemPreferences instance;
	private final SharedPreferences preferences;

	private SystemPreferences(Context context) {
		preferences = context.getSharedPreferences("velritia", Context.MODE_PRIVATE);
	}

	public static synchronized SystemPreferences getinstance() {
		if (instance == null) {
			instance = new SystemPreferences(MyApplication.getInstance());
		}
		return instance;
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
