/*
 * Plays the device's default notification sound once per call, with the application instance as
 * context. It returns quietly when there is no application, no default sound or no ringtone, and
 * prints any exception instead of throwing.
 */
package com.velritia.mobile.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.velritia.mobile.MyApplication;

/**
 * 收到推送通知时播放系统默认通知音。
 */
public class PlayMusic {

	private static PlayMusic instance;

	private PlayMusic() {
	}

	public static synchronized PlayMusic getinstance() {
		if (instance == null) {
			instance = new PlayMusic();
		}
		return instance;
	}

	public void play() {
		Context context = MyApplication.getInstance();
		if (context == null) {
			return;
		}
		try {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (uri == null) {
				return;
			}
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				ringtone.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
