/*
 * Takes the pickup address from a text field and returns it to the calling screen as the result.
 * The coordinates do not come from the typed address. They are copied from MSystem's stored map
 * position at the moment of the tap.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velritia.mobile.MSystem;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 交车地点: the owner types the pickup address; it goes back as the extra "add", with the current
 * fix's coordinates as "lat" and "lot".
 */
public class CatConnectActivity extends BasicActivity implements View.OnClickListener {
	private Button title_iv_left;
	private TextView title_text_center;
	private EditText et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cat_connect);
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
		title_text_center.setText("交车地点");
		et_address = (EditText) findViewById(R.id.et_address);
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
			String add = et_address.getText().toString().trim();
			// Trimmed input of only spaces counts as empty: a toast shows and the screen stays
			// open with no result.
			if ("".equals(add)) {
				showToast("请输入交车地点");
				return;
			}
			Intent data = new Intent();
			data.putExtra("add", add);
			// The coordinates are sent as strings by appending each double to an empty string; for
			// example, 39.9 becomes "39.9". If no fix has been stored, the doubles keep their
			// default of 0.0, and "0.0" is sent.
			data.putExtra("lat", "" + MSystem.mapLat);
			data.putExtra("lot", "" + MSystem.mapLng);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.title_iv_left:
			// Back finishes with no result set, so the caller gets no data.
			finish();
			break;
		default:
			break;
		}
	}
}
