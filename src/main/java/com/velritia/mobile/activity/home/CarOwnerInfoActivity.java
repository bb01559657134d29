/*
 * Shows a car's submitted details read-only. It takes a CarOrderData from the "carOrderData" extra
 * and requests that car's info by its carId. On success it fills the plate, model name, owner and
 * location text and loads three images. Image URLs are built by prefixing AppConfig.mInterface to
 * paths from the response.
 */
package com.velritia.mobile.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.domain.CarInfoEn;
import com.velritia.mobile.domain.CarOrderData;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.umeng.analytics.MobclickAgent;

public class CarOwnerInfoActivity extends BasicActivity implements View.OnClickListener {
	private ImageView image_one_view;
	private ImageView image_two_view;
	private ImageView image_three_view;
	private TextView tv_car_add;
//车牌号码
	private TextView tv_car_number;
	//车型
	private TextView tv_cartype;
	private TextView et_car_number;
	//车辆所有人
	private TextView et_vehicles_possessors;

	private Button btn_next;
	private Button title_iv_left;
	private TextView title_text_center;
	private RequestActivityPorvider porvider;

	/**
	 * Action name strings tag requests, so handleActionSuccess can tell which response arrived.
	 */
	private final String ACTIONNAME_CARMESSDATARZ = "actionname_carmessdatarz";
	private final String CARACCREDITATION = "caraccreditation";

	private CarInfoEn carInfoEn;
	private CarOrderData carOrderData;
	private String carId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_owner_info);
		initViewFromXML();
	}

	@Override
	public void initView() throws Exception {
		// 设置监听器
		carOrderData = (CarOrderData) getIntent().getSerializableExtra("carOrderData");
		// The "carOrderData" extra must be present; if it is missing, carOrderData is null and
		// getCarId throws.
		carId = carOrderData.getCarId();

		et_car_number = (TextView) findViewById(R.id.et_car_number);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		et_vehicles_possessors = (TextView) findViewById(R.id.et_vehicles_possessors);
		tv_car_add = (TextView) findViewById(R.id.tv_car_add);
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		image_one_view = (ImageView) findViewById(R.id.image_one_view);
		image_two_view = (ImageView) findViewById(R.id.image_two_view);
		image_three_view = (ImageView) findViewById(R.id.image_three_view);

		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("提交车辆信息");
		findViewById(R.id.layout_car_brand).setOnClickListener(this);
		// Clicks on these two rows reach onClick, which acts only on the back button.
		findViewById(R.id.layout_address).setOnClickListener(this);

		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
	}

	@Override
	public void initListener() throws Exception {
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() throws Exception {
		porvider = new RequestActivityPorvider(this, this);
		// The request uses the carId read in initView, so that step must already have run.
		porvider.carMessDataRz(ACTIONNAME_CARMESSDATARZ,carId);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_iv_left:
			finish();
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// args[1] is cast to String, so error callbacks must pass the message as the second
		// argument.
		String msg = (String) args[1];
		showShortToast(msg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if (actionName.equals(ACTIONNAME_CARMESSDATARZ)) {
			carInfoEn = (CarInfoEn) args[0];
			ImageLoaderUtils.getinstance(this).getImage(image_three_view,AppConfig.mInterface+ carInfoEn.getCarpic(), null, 1);
			// The plate goes into et_car_number; tv_car_number is looked up in initView but is not
			// filled here.
			et_car_number.setText(carInfoEn.getInfolicense());
			tv_cartype.setText(carInfoEn.getTcmwholename());
			et_vehicles_possessors.setText(carInfoEn.getXszsyr());
			// The location row shows getPayLocation from the response.
			tv_car_add.setText(carInfoEn.getPayLocation());
			ImageLoaderUtils.getinstance(this).getImage(image_one_view,AppConfig.mInterface+ carInfoEn.getXszpzzm(), null, 1);
			ImageLoaderUtils.getinstance(this).getImage(image_two_view,AppConfig.mInterface+ carInfoEn.getXszpzfm(), null, 1);
		} 
	}
}
