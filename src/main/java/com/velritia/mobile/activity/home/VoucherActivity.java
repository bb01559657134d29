/*
 * Shows a fixed voucher screen with only a title and a back button. It sends no request and loads
 * no data.
 */
package com.velritia.mobile.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.umeng.analytics.MobclickAgent;

/** 优惠券: the owner has no vouchers to show. */
public class VoucherActivity extends BasicActivity implements View.OnClickListener {
	private Button title_iv_left;
	private TextView title_text_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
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
	public void initView() {
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("优惠券");
	}

	@Override
	public void initListener() {
		title_iv_left.setOnClickListener(this);
	}

	/**
	 * Empty because the screen has nothing to load; initViewFromXML still calls it after initView
	 * and initListener.
	 */
	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_iv_left) {
			// Back finishes with no result set.
			finish();
		}
	}
}
