package com.velritia.mobile;

/**
 * The servers the app talks to and the app's own facts. WelcomeActivity picks the server; every
 * request goes to mInterface followed by the action name.
 */
public class AppConfig {
	/** 1 and 2: test builds, which show the server buttons on the splash; any other value: release. */
	public static int isTestType = 0;
	public static String host = "203.0.113.30:80";
	public static String hostPay = "203.0.113.20:8080";
	public static String hostShare = "203.0.113.20:8080";
	public static String mInterface = "http://" + host + "/";
	public static String version;
	public static String IMEI;

	/**
	 * Setting (Java system property) with the host:port of this machine's backend. When set, it
	 * points host and mInterface there, also after WelcomeActivity picks its server; unset, the
	 * servers above are used.
	 */
	public static final String BACKEND_SETTING = "velritia.backend";

	static {
		useBackendSetting();
	}

	public static void useBackendSetting() {
		String backend = System.getProperty(BACKEND_SETTING);
		if (backend != null && !backend.trim().equals("")) {
			host = backend.trim();
			mInterface = "http://" + host + "/";
		}
	}
}
