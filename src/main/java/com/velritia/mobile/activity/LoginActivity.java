/*
 * Logs an owner in with phone and password. The login button checks that both fields are filled,
 * shows the wait dialog and sends the request through the provider. The answer comes back to
 * handleActionSuccess or handleActionError under the action name LOGIN. The register and
 * forgot-password links only open their screens.
 */
package com.velritia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.home.HomeActivity;
import com.velritia.mobile.domain.UserLogin;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.SystemPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录: phone and password. On success the owner id is kept, in MSystem and saved under
 * "ownerid", and the home screen opens.
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {
	/** The open login screen, or null; WelcomeActivity waits less when it is there. */
	public static LoginActivity loginActivity;
	private final String LOGIN = "login";
	private EditText ed_phone, ed_password;
	private Button btn_login;
	private TextView title_text_center;
	private RequestActivityPorvider porvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginActivity = this;
		setContentView(R.layout.activity_login);
		initViewFromXML();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points to this screen, so destroying an older login screen
		// after a newer one has opened does not wipe the newer one's reference.
		if (loginActivity == this) {
			loginActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("登录");
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_password = (EditText) findViewById(R.id.ed_password);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void initListener() {
		btn_login.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// This screen is both the context and the result handler, so every reply arrives in the
		// two handle methods below.
		porvider = new RequestActivityPorvider(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String phone = ed_phone.getText().toString().trim();
			String password = ed_password.getText().toString().trim();
			// Both fields are trimmed first, so input of only spaces counts as empty and stops
			// here with a toast, before any dialog or request.
			if ("".equals(phone)) {
				showToast("请输入手机号");
				return;
			}
			if ("".equals(password)) {
				showToast("密码不能为空！");
				return;
			}
			// The base class hides this dialog in either result handler, and each override below
			// calls that first.
			showProgress(1);
			porvider.login(LOGIN, phone, password);
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterOneActivity.class));
			break;
		case R.id.tv_forget:
			startActivity(new Intent(this, RetrievePasswordNewActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Error results carry the message text at index 1.
		showShortToast((String) args[1]);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(LOGIN)) {
			// A successful login's first argument is a UserLogin. Its owner id is kept in memory
			// and saved, so MSystem.restData can reload it on a later start.
			MSystem.ownerId = ((UserLogin) args[0]).getOwnerId();
			SystemPreferences.getinstance().save("ownerid", MSystem.ownerId);
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing removes the login screen, so pressing Back from home does not return to
			// it.
			finish();
		}
	}
}
