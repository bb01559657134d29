/*
 * Account binding screen with a back button and a single binding row, whose click only shows a
 * toast. The right-hand title button is hidden.
 */
package com.velritia.mobile.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.umeng.analytics.MobclickAgent;

public class AccountBindingActivity extends BasicActivity implements View.OnClickListener {


	private Button title_iv_left;
	private TextView title_text_center;
	private Button title_iv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountbinding);

		initViewFromXML();
	}

	@Override
	public void initView() throws Exception {
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_right = (Button) findViewById(R.id.title_iv_right);

		title_iv_left.setVisibility(View.VISIBLE);
		// GONE, unlike INVISIBLE, also frees the button's space in the title bar.
		title_iv_right.setVisibility(View.GONE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("账户绑定");
		// The binding row's listener is set in initView, the back button's in initListener.
		findViewById(R.id.layout_bingding).setOnClickListener(this);
	}
	@Override
	public void initListener() {

		title_iv_left.setOnClickListener(this);

	}
	
	@Override
	public void initData() {

	}

	/**
	 * Umeng analytics resume is paired with the pause in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_bingding:
				showToast("开发中...");
				break;
			case R.id.title_iv_left:
				finish();
				break;
		}
	}

}
