/*
 * Edits a car's daily price through a shared static field rather than a returned result. initView
 * shows the car's licence and the current CarSetActivity.price. The next button parses the field
 * back into that same static before finishing.
 */
package com.velritia.mobile.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.order.CarSetActivity;
import com.velritia.mobile.domain.CarOrderData;
import com.umeng.analytics.MobclickAgent;

/**
 * 价格设置: edits the daily price of the car passed as "carOrderData" into CarSetActivity.price,
 * which CarSetActivity shows on return and saves.
 */
public class SettingMoreActivity extends BasicActivity implements View.OnClickListener {
	private Button title_iv_left;
	private TextView title_text_center;
	private TextView tv_carnumber;
	private EditText et_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_more);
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
		// The intent must carry a CarOrderData under "carOrderData"; the car's licence text is
		// read from it right away.
		CarOrderData car = (CarOrderData) getIntent().getSerializableExtra("carOrderData");
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("价格设置");
		tv_carnumber = (TextView) findViewById(R.id.tv_carnumber);
		tv_carnumber.setText(car.getInfolicense());
		et_price = (EditText) findViewById(R.id.et_price);
		// Appending an empty string turns the int price into text; for example, 150 shows as
		// "150".
		et_price.setText(CarSetActivity.price + "");
	}

	@Override
	public void initListener() {
		title_iv_left.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			try {
				// Only whole numbers within int range parse. For "150.5", an empty field or any
				// other text, this throws. The price is then left unchanged, a toast shows and the
				// screen stays open.
				CarSetActivity.price = Integer.parseInt(et_price.getText().toString().trim());
			} catch (NumberFormatException e) {
				showToast("请输入日租金");
				return;
			}
			finish();
			break;
		case R.id.title_iv_left:
			// Back leaves CarSetActivity.price as it was before this screen opened.
			finish();
			break;
		default:
			break;
		}
	}
}
