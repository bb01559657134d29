/*
 * Splash screen that waits briefly, points the AppConfig server fields at one of three host sets,
 * and opens the home or login screen depending on MSystem.isLogin(). In test builds (isTestType 1
 * or 2) the server-selection buttons are shown and the timed message does nothing, so the jump
 * waits for a button press. The button sets isTestType and calls the same jump directly. The delay
 * runs through waitHander, whose pending messages are cleared in onDestroy.
 */
package com.velritia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.MSystem;
import com.velritia.mobile.MyApplication;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.home.HomeActivity;
import com.velritia.mobile.util.SystemPreferences;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BasicActivity implements View.OnClickListener{
	String TAG = WelcomeActivity.class.getSimpleName();
	private String alert = "";
	private String title = "";
	private String link = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, since the platform rejects window
		// features requested after content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		initViewFromXML();
    }

	@Override
	public void initView() {
		// The server selection buttons are only shown in test builds
		if (AppConfig.isTestType == 1 || AppConfig.isTestType == 2) {
			findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.select_layout).setVisibility(View.INVISIBLE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(deviceWidth*0.55),(int) (deviceWidth*0.55*0.55));
		params.setMargins(0, 0, 0, (int)(deviceWidth*0.08));
	}

	@Override
	public void initData() {
		// Each extra is copied only when present, so a missing one leaves the field as an empty
		// string.
		if (getIntent().hasExtra("alert"))
			alert = getIntent().getStringExtra("alert");
		if (getIntent().hasExtra("title"))
			title = getIntent().getStringExtra("title");


		// The delay is 500 ms when the static LoginActivity.loginActivity reference is non-null,
		// and 2500 ms otherwise; message code 1 is what handleMessage reacts to.
		if (LoginActivity.loginActivity != null) {
			waitHander.sendEmptyMessageDelayed(1, 500);
		}else {
			waitHander.sendEmptyMessageDelayed(1, 2500);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs MSystem.exit and finishes this screen, consuming the event.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			MSystem.exit(this);
			finish();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the creating thread's looper, so
	 * handleMessage runs on the UI thread here.
	 */
	public Handler waitHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// For test types 1 and 2 nothing happens here, and the jump is left to onClick.
				if (AppConfig.isTestType == 1 || AppConfig.isTestType == 2) {

				}else{
				startActivityAnimationJump();
			}
				break;

			default:
				break;
			}

		}
	};

	private void startActivityAnimationJump() {
		if (AppConfig.isTestType == 1) {
			AppConfig.hostShare = "203.0.113.10:8080";
			AppConfig.hostPay = "203.0.113.10:8080";
			AppConfig.host ="203.0.113.10:8080";
			AppConfig.mInterface = "http://" +AppConfig.host + "/";
		}else if (AppConfig.isTestType == 2) {
			AppConfig.host = "203.0.113.10:8080";
			AppConfig.hostPay = "203.0.113.10:8080";
			AppConfig.hostShare = "203.0.113.10:8080";
			AppConfig.mInterface = "http://"+ AppConfig.host + "/";
		}else{
			AppConfig.hostPay = "203.0.113.20:8080";
			AppConfig.host = "203.0.113.30:80";
			AppConfig.hostShare = "203.0.113.20:8080";
			AppConfig.mInterface = "http://" + AppConfig.host + "/";		
		}
		// This runs only after all host fields have been assigned.
		AppConfig.useBackendSetting();
		// The stored flag is read but not used; the login data reset branch is always skipped
		SystemPreferences.getinstance()
				.getBoolean("initCardpackage4.0");
		boolean initCardpackage4 = true;

		if (!initCardpackage4) {
			MSystem.initLoginData();
			Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
			startActivity(intent);
		}else if (MyApplication.getInstance() != null) {
			MSystem.restData();

			// A logged-in user goes to HomeActivity and anyone else to LoginActivity.
			if (MSystem.isLogin()){
				Intent intent = new Intent(WelcomeActivity.this,HomeActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
				startActivity(intent);
			}	
		}

		// Finishing removes the splash from the back stack, so Back on the next screen does not
		// return here.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics and JPush pause and resume are paired with onResume below.
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

    @Override
    protected void onDestroy() {
        // A splash left early drops its pending jump, so no screen opens after the app has exited.
        waitHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
	public void initListener() {
		// These buttons sit inside select_layout, which is visible only in test builds.
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				// Button 3 sets type 3, which takes the final else branch of the jump; an
				// unmatched id still jumps with the current isTestType.
				AppConfig.isTestType = 1;
				break;
			case R.id.button2:
				AppConfig.isTestType = 2;
				break;
			case R.id.button3:
				AppConfig.isTestType = 3;
				break;
		}
		startActivityAnimationJump();
	}
}
