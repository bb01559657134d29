/*
 * Account balance screen: a title bar with a back button, a help icon that shows a fixed toast,
 * and three rows that each open their own screen (WithdrawDepositActivity,
 * MoneyWithdrawalActivity, MoneyFundsActivity). It loads no data, and initData is empty.
 */
package com.velritia.mobile.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.RegisterActivity;
import com.umeng.analytics.MobclickAgent;

public class AccountBalanceActivity extends BasicActivity implements View.OnClickListener {

	private Button btn_next;
	private Button title_iv_left;
	private TextView title_text_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		initViewFromXML();
	}
	@Override
	public void initView() throws Exception {
		// 设置监听器
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("账户余额");
		// The help icon and the three rows get their listeners here in initView, while the back
		// button's listener is set in initListener.
		findViewById(R.id.iv_help).setOnClickListener(this);
		findViewById(R.id.layout_withdraw_deposit).setOnClickListener(this);
		findViewById(R.id.layout_money_withdrawal).setOnClickListener(this);
		findViewById(R.id.layout_moneyfunds).setOnClickListener(this);

	}
	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
	}
	@Override
	public void initData() throws Exception {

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
			case R.id.iv_help:
				// The help icon only shows a toast; no screen or request is started.
				showToast("冻结金额：金额入账，等待银行反馈处理结果哦，入账后立即解冻。");
				break;
        	case R.id.layout_withdraw_deposit:
        		startActivity(new Intent(this,WithdrawDepositActivity.class));
        		break;
            case R.id.layout_money_withdrawal:
            	startActivity(new Intent(this,MoneyWithdrawalActivity.class));
				break;
			case R.id.layout_moneyfunds:
				startActivity(new Intent(this,MoneyFundsActivity.class));
				break;
			case R.id.register:
				startActivity(new Intent(this,RegisterActivity.class));
				break;
			case R.id.button_my_login:
				showToast("退出登录");
				break;
			// The title back button just finishes this screen.
			case R.id.title_iv_left:
				finish();
				break;
			default:
				break;
		}
	}

}
