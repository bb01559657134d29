/*
 * Edits one car's pickup location, shows its price, and saves them with one request. The
 * CarOrderData from the intent seeds the car id, the location and the static price. Tapping
 * layout_three opens CatConnectActivity for a result, and request code 3 brings back a new address
 * with its coordinates. The save button sends the id, address, price and coordinates through
 * RequestActivityPorvider; a successful reply shows a toast and closes the screen. Other rows open
 * the more-settings and owner screens with the same CarOrderData.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.activity.home.CarOwnerInfoActivity;
import com.velritia.mobile.activity.setting.SettingMoreActivity;
import com.velritia.mobile.domain.CarOrderData;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

public class CarSetActivity extends BasicActivity implements View.OnClickListener {
	private Button title_iv_left;
	private TextView title_text_center;
	private TextView tv_carnumber;
	private RequestActivityPorvider porvider;
	private CarOrderData carOrderData;
	private String infoid;
	private final String SETCARINFORMATIONACTIONNAME = "setcarinformationactionname";
	private TextView tv_pric;
	/**
	 * Static and public, so it lives beyond this activity instance and other classes can reach it.
	 * initView sets it from the car, and onResume redisplays it.
	 */
	public static int price = 0;
	private Button title_iv_right;
	private TextView tv_add;
	private String add;
	/**
	 * add, lot and lat are what the save sends; lot and lat stay null until a location is picked
	 * with request code 3.
	 */
	private String lot;
	private String lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_set);
		initViewFromXML();
	}

	@Override
	public void initView() throws Exception {
		Intent intent = getIntent();
		carOrderData = (CarOrderData) intent.getSerializableExtra("carOrderData");
		// Overwrites any earlier price with the car's rent price each time this screen is created.
		price = carOrderData.getRentPrice();
		infoid = carOrderData.getCarId();
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_right = (Button) findViewById(R.id.title_iv_right);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_right.setVisibility(View.VISIBLE);
		title_iv_right.setText("保存");
		title_iv_right.setOnClickListener(this);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		tv_carnumber = (TextView) findViewById(R.id.tv_carnumber);
		tv_pric = (TextView) findViewById(R.id.tv_pric);
		tv_carnumber.setText(carOrderData.getInfolicense());
		title_text_center.setText("车辆信息");
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setText(carOrderData.getPayLocation());
		add = carOrderData.getPayLocation();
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
		// Redrawn on every resume from the static field, so a change made to it while another
		// screen was on top shows on return.
		tv_pric.setText(price + "元(今日)");
	}
	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
		findViewById(R.id.layout_one).setOnClickListener(this);
		findViewById(R.id.layout_two).setOnClickListener(this);
		findViewById(R.id.layout_three).setOnClickListener(this);
		findViewById(R.id.layout_four).setOnClickListener(this);
		findViewById(R.id.layout_five).setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		porvider = new RequestActivityPorvider(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.layout_three:
			// 取车地点
			Intent intentCatConnect = new Intent(this, CatConnectActivity.class);
			// Request code 3 is the one handled in onActivityResult. The picked address and
			// coordinates come back as the add, lat and lot extras.
			startActivityForResult(intentCatConnect, 3);
			break;
		case R.id.layout_four:
		//更多
			Intent intentSetMoney = new Intent(CarSetActivity.this, SettingMoreActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("carOrderData", carOrderData);
			intentSetMoney.putExtras(mBundle);
			startActivity(intentSetMoney);
			break;
		case R.id.layout_five:
			// 车主信息
			Intent intent = new Intent(CarSetActivity.this, CarOwnerInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("carOrderData", carOrderData);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.title_iv_right:
			// Sends the current field values. If nothing was picked, add is still the car's
			// original location and lot and lat are null.
			porvider.setCarInformation(SETCARINFORMATIONACTIONNAME, infoid, add, price, lot, lat);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This returns only when data is null and resultCode is not RESULT_OK. A null data
		// with RESULT_OK, or any result that carries data, goes on to the switch.
		if (data == null && resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			// The picked address replaces both the value to save and the label, so the next save
			// sends it.
			add = data.getStringExtra("add");
			lat = data.getStringExtra("lat");
			lot = data.getStringExtra("lot");
			tv_add.setText(add);
			break;

		default:
			break;
		}
	}
	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Expects the error message as the second argument of the error callback.
		String msg = (String) args[1];
		showShortToast(msg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(SETCARINFORMATIONACTIONNAME)) {
			showShortToast("设置成功");
			// The screen closes only after a successful save. On error the toast shows and the
			// screen stays open.
			finish();
		}
	}

}
