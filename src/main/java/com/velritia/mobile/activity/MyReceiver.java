/*
 * Receives push broadcasts from the JPush SDK and branches on the intent action. Registration IDs
 * and rich-push callbacks are only logged, and custom messages go to processCustomMessage. An
 * arrived notification rebroadcasts a listener action and plays a sound. A tapped notification
 * opens WelcomeActivity with fields read from the notification's JSON extra. printBundle formats
 * the extras for the opening log line, getCache keeps a dash-joined list of notification IDs in
 * SystemPreferences, and isApplicationBroughtToBackground compares the top task's package with
 * this app's.
 */
package com.velritia.mobile.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.velritia.mobile.util.PlayMusic;
import com.velritia.mobile.util.SystemPreferences;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before Log.d is called, so every extra is walked and formatted even
		// when debug output is filtered out.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// The app-defined broadcast carries no extras. It is sent before the JSON extra is
			// parsed, so listeners are notified even when parsing later fails.
			Intent pushListenerIntent=new Intent();
			pushListenerIntent.setAction("com.duopocket.pushListener");
			context.sendBroadcast(pushListenerIntent);
			PlayMusic.getinstance().play();
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject json = new JSONObject(extra);
				String cardNo = "";
				String pushType = "";
				String ownerMobile = "";
				String shareMobile = "";
				String headUrl = "";
				// Each field starts as "" and is overwritten only when its key exists, so missing
				// keys never throw. Only a malformed extra string reaches the catch.
				if (json.has("cardNo")) {
					cardNo =  json.getString("cardNo");
				}
				if (json.has("pushType")) {
					pushType =  json.getString("pushType");
				}
				if (json.has("ownerMobile")) {
					ownerMobile =  json.getString("ownerMobile");
				}
				if (json.has("shareMobile")) {
					shareMobile =  json.getString("shareMobile");
				}
				if (json.has("headUrl")) {
					headUrl =  json.getString("headUrl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			
			String cardNo = "";
			String pushType = "";
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				JSONObject json = new JSONObject(extra);
				// Unlike pushType, cardNo is read without has(). A missing "cardNo" key throws
				// before pushType is read, so the catch leaves both values as "".
				cardNo = json.getString("cardNo");
				if (json.has("pushType")) {
					pushType =  json.getString("pushType");
				}else {
					pushType = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				cardNo = "";
			}
			
			// The extras depend on pushType. When it is empty, alert and title are added, plus
			// cardNo if it is non-empty. For example, {"cardNo":"123"} gives from, alert, title
			// and cardNo, while {"pushType":"1","cardNo":"123"} gives only from.
			Intent welcomeIntent = new Intent(context, WelcomeActivity.class);
			welcomeIntent.putExtra("from", "welcom");
			if (pushType.equals("")) {
				welcomeIntent.putExtra("alert", alert);
				welcomeIntent.putExtra("title", title);
			}
			if (!cardNo.equals("")&&pushType.equals("")) {
				welcomeIntent.putExtra("cardNo", cardNo);
			}
			// A receiver Context is not an Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK
			// here.
			welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(welcomeIntent);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {

	}

	/**
	 * Appends the ID to the dash-joined string, or restarts the list with only this ID once it
	 * holds more than 50 entries. For example, a stored "3-7" splits into 2 parts, so ID 9 saves
	 * "3-7-9". Any exception, including one from a null stored string, is swallowed.
	 */
	private void getCache(int notifactionId) {

		try {
			String cache = SystemPreferences.getinstance().getString(
					SystemPreferences.NOTIFACTIONID);

			int length = cache.split("-").length;

			Log.d(TAG, "[MyReceiver] length ===========" + length);
			if (length > 50) {
				SystemPreferences.getinstance().save(
						SystemPreferences.NOTIFACTIONID,
						notifactionId + "");
			} else if (length == 0) {
				SystemPreferences.getinstance().save(
						SystemPreferences.NOTIFACTIONID,
						notifactionId + "");
			} else {
				SystemPreferences.getinstance().save(
						SystemPreferences.NOTIFACTIONID,
						cache + "-" + notifactionId);
			}
			cache = SystemPreferences.getinstance().getString(
					SystemPreferences.NOTIFACTIONID);
			Log.d(TAG, "[MyReceiver] length =======cache====" + cache);

		} catch (Exception e) {
			
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID is stored as an int, so it is read with getInt. Every other key
			// goes through getString, which yields null for non-string values.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getString(key));
			}
		}
		return sb.toString();
	}
	

	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task. An empty list falls through to false,
		// which means foreground; true only when the top activity belongs to another package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				Log.i(TAG, "后台");
				return true;
			}
		}
		Log.i(TAG, "前台");
		return false;
	}

}
