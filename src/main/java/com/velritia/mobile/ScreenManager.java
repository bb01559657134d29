package com.velritia.mobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open activities; each BasicActivity adds itself on create and leaves on destroy. */
public class ScreenManager {
	private static ScreenManager instance;
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public synchronized void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes the open activities of exactly the classes given, returning to the screen below them. */
	public synchronized void popAllActivityExceptOne(Class<?>... cs) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			for (Class<?> c : cs) {
				if (activity.getClass().equals(c)) {
					activity.finish();
					activityStack.remove(activity);
				}
			}
		}
	}

	/** Finishes every open activity. */
	public synchronized void popAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}
}
