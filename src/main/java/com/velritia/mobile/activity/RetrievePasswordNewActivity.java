/*
 * Password-reset screen: the user enters a phone number, asks for an SMS code, then submits a new
 * password together with that code. Tapping the code label checks the number with Util.isPhone,
 * calls porvider.getMobileCode under the MOBILECODE action, and starts a 60-second TimeCount that
 * keeps the label unclickable. The MOBILECODE success callback stores args[0] in sessionID, and
 * config later sends it with phone, password and code under CONFIG_HTM. A CONFIG_HTM success opens
 * LoginActivity and closes this screen; any error shows the message in args[1].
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

/**
 * 找回密码
 */
public class RetrievePasswordNewActivity extends BasicActivity implements
		View.OnClickListener {
	private static final String TAG = "RegisterOneActivity";
	/**
	 * Action names double as request keys: handleActionSuccess compares against them to tell which
	 * reply arrived.
	 */
	private final  String CONFIG_HTM = "config.htm";
	private final String MOBILECODE="mobilecode";
	private Button title_iv_left;
	private TextView title_text_center, tv_code;
	private EditText ed_phone, ed_password, ed_code;
	private Button btn_login;
	/**
	 * sessionID stays null until a MOBILECODE success arrives; config sends whatever value it
	 * holds at that moment.
	 */
	private String phone, password, code,sessionID;

	private RequestActivityPorvider porvider;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_passower);
		initViewFromXML();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onDestroy() {
		// time is created in initView, so this cancel depends on initView having run; cancelling
		// stops onTick from writing to tv_code after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void initView() {
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("找回密码");
		tv_code = (TextView) findViewById(R.id.tv_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_password = (EditText) findViewById(R.id.ed_password);
		ed_code = (EditText) findViewById(R.id.ed_code);
		tv_code.setOnClickListener(this);
		// 60000 ms total with 1000 ms ticks updates the label about once a second for a minute.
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
		// Clicks are handled only when clickInterval(250) returns false.
		if (!clickInterval(250)) {
			switch (v.getId()) {
			case R.id.title_iv_left:
				finish();
				break;
			case R.id.tv_code:
				phone = ed_phone.getText().toString().trim();
				if (Util.isPhone(phone)) {
					mobileCode(phone);
					// The timer starts as soon as the request is sent, without waiting for its
					// reply.
					time.start();
				} else {
					showToast("您输入的正确手机号码！");
				}
				break;
			case R.id.btn_login:
				phone = ed_phone.getText().toString().trim();
				password = ed_password.getText().toString().trim();
				code = ed_code.getText().toString().trim();
				// Only the password is checked here: it must be non-empty and at least 6
				// characters long; the code field is passed on even if it is empty.
				if (password != null && !"".equals(password)) {
					if (password.length() >= 6) {
						config(password, code);
					} else {
						showToast("请输入6~12位数字或字母作为密码!");
					}
				} else {
					showToast("密码不能为空！");
					return;
				}
				break;
			default:
				break;
			}
		}
	}

	/** 重置密码 */
	private void config(String password, String code) {
		showProgress(41);
		porvider.retrievePassword(CONFIG_HTM, phone, password, code, sessionID);
	}


	/** 获取获取短信验证码 */
	private void mobileCode(String phone) {
		porvider.getMobileCode(MOBILECODE, phone, "1");
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// The second callback argument is cast to String and shown as the message.
		String msg = (String) args[1];
		showShortToast(msg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(CONFIG_HTM)) {
			showToast("密码重新设置成功，请重新登录！");
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else if(actionName.equals(MOBILECODE)){
			// The first argument of a MOBILECODE reply is kept as the session id for the later
			// reset request.
			sessionID=(String)args[0];
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish is called, and the event still goes on to the superclass handler.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_code.setText("重新获取");
			tv_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_code.setClickable(false);
			// Integer division truncates, so 45300 ms remaining shows as "45秒".
			tv_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
