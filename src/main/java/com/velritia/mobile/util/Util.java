package com.velritia.mobile.util;

import android.view.LayoutInflater;

import com.velritia.mobile.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	/** Epoch milliseconds as text, e.g. "1700000000000", to "2023-11-15 06:13:20" in local time. */
	public static String getTime(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm:ss");
	}

	/** Epoch milliseconds as text to "2023年11月15日 06:13" in local time. */
	public static String getStrTime(String millis) {
		return format(millis, "yyyy年MM月dd日 HH:mm");
	}

	private static String format(String millis, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(MyApplication.getInstance());
	}
}
