/*
 * Shows an order in progress: it loads the order's details from the request provider and shows the
 * renter, phone, pick-up and return times, rent and picture. Its buttons pass the same
 * CarOrderItem under "carOrderData" to RepayCarActivity or BlarkCarActivity, or place a phone call
 * to the renter or to a fixed service number.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.domain.CarOrderItem;
import com.velritia.mobile.domain.P2p;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.umeng.analytics.MobclickAgent;

public class UnderwayOrderActivity extends BasicActivity implements
		View.OnClickListener {

	private final static String ACTIONNAME_FINDORDERMESS = "actionname_findordermess";

	private CarOrderItem carOrderItem;
	private String carId;
	private Button title_iv_left;
	private TextView title_text_center;
	private TextView item_tv_name;
	private TextView item_tv_phone;
	private TextView tv_get_time;
	private TextView tv_black_time;
	private TextView item_tv_mode;
	private ImageView item_iv_pic;
	private TextView item_tv_price;

	private String phone;
	private RequestActivityPorvider porvider;
	private P2p p2p;
	private String orderId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_underway_order);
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
		// The starting Intent must carry a CarOrderItem under "carOrderData"; the id read here
		// drives the details request in initData.
		carOrderItem = (CarOrderItem) getIntent().getSerializableExtra(
				"carOrderData");
		carId = carOrderItem.getCarId();
		orderId = carOrderItem.getId();
		phone = carOrderItem.getTelephone();

		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_iv_left.setOnClickListener(this);

		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("进行中");
		item_tv_name = (TextView) findViewById(R.id.item_tv_name);
		item_tv_phone = (TextView) findViewById(R.id.item_tv_phone);
		tv_get_time = (TextView) findViewById(R.id.tv_get_time);
		tv_black_time = (TextView) findViewById(R.id.tv_black_time);
		item_tv_price = (TextView) findViewById(R.id.item_tv_price);

		item_iv_pic = (ImageView) findViewById(R.id.item_iv_pic);

		findViewById(R.id.button_zuke).setOnClickListener(this);
		findViewById(R.id.button_kefu).setOnClickListener(this);
		findViewById(R.id.tv_three_photo).setOnClickListener(this);
		findViewById(R.id.tv_five_photo).setOnClickListener(this);

	}

	/**
	 * Every listener is already set in initView, so nothing is registered here.
	 */
	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		porvider = new RequestActivityPorvider(this, this);
		porvider.findOrderMess(ACTIONNAME_FINDORDERMESS, orderId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// RepayCarActivity reads the item back from the same "carOrderData" key and cannot start
		// without it.
		case R.id.tv_three_photo:
			Intent repayIntent = new Intent(this, RepayCarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("carOrderData", carOrderItem);
			repayIntent.putExtras(bundle);
			startActivity(repayIntent);
			break;
		case R.id.tv_five_photo:
			Intent intentblark = new Intent(this, BlarkCarActivity.class);
			Bundle bundleblark = new Bundle();
			bundleblark.putSerializable("carOrderData", carOrderItem);
			intentblark.putExtras(bundleblark);
			startActivity(intentblark);

			break;
		case R.id.button_zuke:
			// ACTION_CALL dials without confirmation, which needs the call-phone permission. The
			// number comes from the Intent's order item, not from the loaded details.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			startActivity(callIntent);
			break;
		case R.id.button_kefu:
			Intent serviceIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:01012345678"));
			startActivity(serviceIntent);
			break;
		case R.id.title_iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(ACTIONNAME_FINDORDERMESS)) {
			p2p = (P2p) args[0];
			item_tv_name.setText("租客：" + p2p.getRenterName());
			item_tv_phone.setText("电话：" + p2p.getTelephone());
			// Each time is split on ':' and only the first two parts are shown, so "10:30:45"
			// shows as "10:30". The pick-up time therefore needs at least one ':'.
			String gettime = p2p.getGetCarTime();
			String[] get = gettime.split(":");
			tv_get_time.setText("取车：" + get[0] + ":" + get[1]);
			// A missing return time, or one without ':', falls back to the pick-up parts, so the
			// return line then repeats the pick-up time.
			String blarktime = p2p.getBackCarTime();
			String[] blark = blarktime != null && blarktime.contains(":")
					? blarktime.split(":") : get;
			tv_black_time.setText("还车：" + blark[0] + ":" + blark[1]);
			item_tv_price.setText("租金：" + p2p.getCarRent());
			// The picture URL is AppConfig.mInterface followed by the path from getGrtx.
			ImageLoaderUtils.getinstance(this).getImage(item_iv_pic,
					AppConfig.mInterface + p2p.getGrtx(), null, 1);
		}
	}

}
