/*
 * Handles the verification-code step of registration. onCreate inflates activity_register and
 * hands setup to initViewFromXML. initView binds views, takes the phone number from the "phone"
 * intent extra, and creates and starts the TimeCount that onDestroy cancels. initData builds the
 * RequestActivityPorvider used by mobileCode. Request results return through handleActionSuccess
 * and handleActionError, keyed by the action name passed with each request.
 */
package com.velritia.mobile.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {
	private static final String TAG = "UserLoginActivity";
	/**
	 * These action names travel with each request and are matched in the callbacks to tell
	 * responses apart.
	 */
	private final String CONFIG_HTM="config.htm";
	private final String MOBILECODE="mobilecode";
	private ImageView iv_bg;
	private EditText ed_code;
	private Button btn_next,  title_iv_left;
	private CheckBox checkBox1;
	private TextView  tv_reget,tv_tips,
	title_text_center, tv_not;
	private String phone, code;
	private RequestActivityPorvider porvider;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViewFromXML();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// time is created in initView. Cancelling it stops later ticks from writing to the views
		// of a destroyed activity.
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
		ed_code=(EditText) findViewById(R.id.ed_code);
		btn_next=(Button) findViewById(R.id.btn_next);
		tv_tips=(TextView) findViewById(R.id.tv_tips);
		tv_reget=(TextView) findViewById(R.id.tv_reget);
		tv_not=(TextView) findViewById(R.id.tv_not);
		iv_bg=(ImageView) findViewById(R.id.iv_bg);
		checkBox1=(CheckBox) findViewById(R.id.checkBox1);
		//设置倒计时的总时长和每次间隔的时间把2个常量传进入，以毫秒为单位.
		time = new TimeCount(60000, 1000);
		// Starting at once keeps the resend link disabled for the first minute the screen is
		// shown.
		time.start();
		// The phone number comes only from the launching intent. If the extra is absent, resends
		// pass null to getMobileCode.
		phone=getIntent().getStringExtra("phone");
		findViewById(R.id.layout_checkbox).setOnClickListener(this);
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_not.setOnClickListener(this);
		tv_reget.setOnClickListener(this);
	}

	@Override
	public void initData() {
		porvider = new RequestActivityPorvider(this, this);
	}

	@Override
	public void onClick(View v) {
		// Returns early when clickInterval(250) reports true, which drops the click.
		if (clickInterval(250)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_next:
			//下一步
			code=ed_code.getText().toString().trim();
			// The input is trimmed first, so whitespace-only text also shows the toast and stops
			// before config.
			if (code == null || "".equals(code)) {
				showToast("请输入验证码");
				return;
			}
			config(code);
			break;
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.tv_reget:
			mobileCode(phone);
			// Restarting resets the countdown to the full 60 s. The link becomes clickable again
			// only in onFinish.
			time.start();
			break;
		// A tap on the surrounding layout flips the checkbox, so the whole row toggles it.
		case R.id.layout_checkbox:
			if (checkBox1.isChecked()) {
				checkBox1.setChecked(false);
			} else {
				checkBox1.setChecked(true);
			}
			break;
		default:
			break;
		}
	}
	
	private void config(String code) {
		showProgress(41);
	}
	
	private void mobileCode(String phone){
		porvider.getMobileCode(MOBILECODE, phone, "0");
	}
	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// The handler expects a String error message at args[1]. Fewer than two args, or a
		// non-String there, would throw.
		String msg = (String) args[1];
		showToast(msg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(CONFIG_HTM)) {

		}else if (actionName.equals(MOBILECODE)) {
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			tv_reget.setText("重新获取");
			tv_reget.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			tv_reget.setClickable(false); 
			// Integer division floors the remaining time, so 59,400 ms shows "59秒". Clicks are
			// disabled again on every tick while counting.
			tv_reget.setText(millisUntilFinished / 1000 +"秒");
		}
	}

}
