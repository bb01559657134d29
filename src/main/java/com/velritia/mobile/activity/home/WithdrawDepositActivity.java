/*
 * Withdraw screen: it shows the title "提现" with a back button and a next button, and it reports
 * pause and resume to MobclickAgent. BasicActivity's initViewFromXML, called after setContentView,
 * drives initView, initListener and initData for this layout. onClick maps view ids to other
 * screens, but initListener gives this listener only to the back and next buttons.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.LoginActivity;
import com.velritia.mobile.activity.RegisterActivity;
import com.umeng.analytics.MobclickAgent;

public class WithdrawDepositActivity extends BasicActivity implements
		View.OnClickListener {
	private Button title_iv_left;
	private TextView title_text_center;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_deposit);
		initViewFromXML();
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
	public void initView() throws Exception {
		// The back button is hidden by default in the shared title bar and is made visible here.
		title_iv_left = (Button) findViewById(R.id.title_iv_left);// 共有
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("提现");
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		
	}


	@Override
	public void onClick(View v) {
		// Of the ids in this switch, initListener registers only title_iv_left, and btn_next has
		// no case of its own, so a tap on it falls to default and does nothing.
		switch (v.getId()) {
		case R.id.login:
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.layout_account_bound:// 账户绑定
			startActivity(new Intent(this,AccountBindingActivity.class));
			break;
		case R.id.layout_account_balance:// 账户余额
			startActivity(new Intent(this,AccountBalanceActivity.class));
			break;
		case R.id.register:
			startActivity(new Intent(this,RegisterActivity.class));
			break;
		case R.id.layout_personalcenter://个人中心
			startActivity(new Intent(this,PersonalCenterActivity.class));
			break;
		case R.id.layout_message://答疑
			startActivity(new Intent(this,DiscoverActivity.class));
			break;
		case R.id.layout_voucher://代金券
			startActivity(new Intent(this,VoucherActivity.class));
			break;
		case R.id.layout_more:
			startActivity(new Intent(this,MoreActivity.class));
			break;
		case R.id.button_my_login:
			// Only shows a toast and does not start any other screen or clear any saved login.
			showToast("退出登录");
			break;
		case R.id.title_iv_left://返回
			finish();
			break;

		default:
			break;
		}
	}

}
