package com.velritia.mobile;

import android.app.Application;

/** The app's process-wide context, for preferences and layout inflation. */
public class MyApplication extends Application {
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}
}
