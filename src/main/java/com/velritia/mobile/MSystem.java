package com.velritia.mobile;

import android.content.Context;

import com.velritia.mobile.util.SystemPreferences;

/**
 * Session state shared by the screens: the logged-in owner and the first usable location fix.
 */
public class MSystem {
	public static String sessionId = "";
	public static String ownerId = "";
	public static String address = "";
	public static double mapLat;
	public static double mapLng;
	public static String city = "";

	/** Reloads the saved login. */
	public static void restData() {
		ownerId = SystemPreferences.getinstance().getString("ownerid");
	}

	/** Clears the login, in memory and saved. */
	public static void initLoginData() {
		ownerId = "";
		SystemPreferences.getinstance().save("ownerid", "");
	}

	public static boolean isLogin() {
		return ownerId != null && !ownerId.equals("");
	}

	/** Closes every open screen. */
	public static void exit(Context context) {
		ScreenManager.getScreenManager().popAllActivity();
	}
}
