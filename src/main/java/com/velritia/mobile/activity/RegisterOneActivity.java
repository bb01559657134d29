/*
 * Registration form for phone, password and SMS code. Tapping tv_code checks the phone with
 * Util.isPhone, requests a code and starts a 60-second countdown. A successful MOBILECODE response
 * stores args[0] as sessionID. Tapping btn_login checks the password and sends phone, password,
 * code and that sessionID through requestConfig. A successful CONFIG_HTM response opens
 * LoginActivity and finishes this screen, so a code must be requested first for sessionID to be
 * set.
 */
package com.velritia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.Util;
import com.umeng.analytics.MobclickAgent;

public class RegisterOneActivity extends BasicActivity implements View.OnClickListener {
	private static final String TAG = "RegisterOneActivity";
	private final String CONFIG_HTM="config.htm";
	private final String MOBILECODE="mobilecode";
	private EditText ed_phone,ed_password,ed_code;
	private Button btn_login, title_iv_left;
	private TextView  tv_code,
	title_text_center;
	private String phone,password,code,sessionID;
	private RequestActivityPorvider porvider;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_ok);
		initViewFromXML();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("注册");
		tv_code=(TextView) findViewById(R.id.tv_code);
		btn_login=(Button) findViewById(R.id.btn_login);
		
		ed_phone=(EditText) findViewById(R.id.ed_phone);
		ed_password=(EditText) findViewById(R.id.ed_password);
		ed_code=(EditText) findViewById(R.id.ed_code);
		tv_code.setOnClickListener(this);
		// The timer is created but not started here, so the code link stays clickable until the
		// user first requests a code.
		time = new TimeCount(60000, 1000);
		tv_code.setText("获取验证码");
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		porvider = new RequestActivityPorvider(this, this);
	}

	@Override
	public void onClick(View v) {
		if (clickInterval(250)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_login:
			// phone is re-read on submit, so the config request carries the field's current text,
			// not necessarily the number the code went to.
			phone=ed_phone.getText().toString().trim();
			password=ed_password.getText().toString().trim();
			code=ed_code.getText().toString().trim();
			if (password == null || "".equals(password)) {
				showToast("密码不能为空！");
				return;
			}
			// Only the lower bound is tested. "abcde" (5 characters) is rejected and "abcdef" is
			// accepted, and the code field is not checked before submitting.
			if(password.length()>=6){
				
			}else {
				showToast("请输入6~12位数字或字母作为密码!");
				return;
			}
			config(password,code);
			break;
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.tv_code:
			phone=ed_phone.getText().toString().trim();
			// An invalid number shows a toast and returns before any request, so the countdown
			// does not start.
			if (Util.isPhone(phone)) {
			}else {
				showToast("您输入的正确手机号码！");
				return;
			}
			mobileCode(phone);
			// The countdown starts right after the request is sent, whether or not it later
			// succeeds.
			time.start();
			break;
		default:
			break;
		}
	}
	
	private void config(String password,String code) {
		showProgress(41);
		// sessionID is still null unless a MOBILECODE request succeeded earlier in this activity
		// instance.
		porvider.requestConfig(CONFIG_HTM, phone, password, code, sessionID);
	}
	
	private void mobileCode(String phone){
		porvider.getMobileCode(MOBILECODE, phone, "0");
	}
	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		String msg = (String) args[1];
		showShortToast(msg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(CONFIG_HTM)) {
			Intent intent = new Intent(RegisterOneActivity.this,
					LoginActivity.class);
			startActivity(intent);
			
			finish();
		}else if (actionName.equals(MOBILECODE)) {
			// args[0] of the code response is kept as the session ID that config later sends with
			// the registration.
			sessionID = (String) args[0];
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			tv_code.setText("重新获取");
			tv_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			tv_code.setClickable(false); 
			// Remaining milliseconds are floored to whole seconds, so 1,999 ms shows "1秒".
			tv_code.setText(millisUntilFinished / 1000 +"秒");
		}
	}

}
