package com.velritia.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.velritia.mobile.ScreenManager;
import com.velritia.mobile.http.HttpActionHandle;
import com.velritia.mobile.util.LogUtils;

/**
 * Base of every screen: builds the screen in initViewFromXML, keeps the screen width, shows toasts
 * and the wait dialog, and receives request results. The upload requests report from their own
 * thread, so the results here only hide the wait dialog, on the main thread.
 */
public abstract class BasicActivity extends Activity implements HttpActionHandle {
	protected int deviceWidth;
	private ProgressDialog progressDialog;
	private long lastClickTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/** Runs initView, initListener and initData in that order, once the content view is set. */
	public void initViewFromXML() {
		try {
			initView();
			initListener();
			initData();
		} catch (Exception e) {
			LogUtils.debug(getClass().getSimpleName(), "init failed: " + e);
			e.printStackTrace();
		}
	}

	public abstract void initView() throws Exception;

	public abstract void initListener() throws Exception;

	public abstract void initData() throws Exception;

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows the wait dialog; type names the request it waits for, all show the same dialog. */
	public void showProgress(int type) {
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	public void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/** True while this click comes within ms of the last one. */
	public boolean clickInterval(long ms) {
		long now = SystemClock.elapsedRealtime();
		boolean tooSoon = now - lastClickTime < ms;
		lastClickTime = now;
		return tooSoon;
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		hideProgress();
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		hideProgress();
	}
}
