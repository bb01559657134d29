/*
 * Shows one order that is still waiting to be handled and lets the user accept it, cancel it or
 * phone the renter. initView reads the CarOrderItem passed under "carOrderData" and keeps its car
 * id, order id and phone. initData then asks porvider for the full order details. Results come
 * back through handleActionSuccess or handleActionError, matched by action name. A details result
 * fills the views, and any accept or cancel result closes the screen.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.domain.CarOrderItem;
import com.velritia.mobile.domain.P2p;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.velritia.mobile.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class WaitingOrderActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Set only when the details lookup succeeds; until then the detail views keep their layout
	 * defaults.
	 */
	private P2p p2p;

	/** 顶部标题左侧按钮 */
	private Button title_iv_left;

	private TextView zk_phone;

	/** 顶部标题右侧按钮 */
	private ImageButton iv_setting_car_info;

	/** 顶部标题 */
	private TextView title_text_center;
	ImageView item_iv_pic;// 车辆图片
	private TextView item_tv_name;
	private TextView item_tv_add;
	private TextView item_tv_price;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_qu_car;
	private TextView tv_huan_car;
	private TextView tv_price;
	private Button btn_yes, btn_no;

	private RequestActivityPorvider porvider;
	/**
	 * Overwritten in initView from the intent's order item before any request reads it.
	 */
	private String carId = "123";
	private String orderId = "1";

	/**
	 * Each request is tagged with one of these names so the two callbacks can tell which request
	 * finished; the three values must stay distinct.
	 */
	private static final String ORDERRECEIVINGACTIONNAME = "orderreceivingactionname";// 确定接单
	private static final String QUXIAOORDER = "orderreceiving";// 取消接单
	private final String ACTIONNAME_FINDORDERMESS = "actionname_findordermess";// 查訂單
	ImageView zk_tx;
	/**
	 * Dialled by the phone row; it comes from the intent item, not from the looked-up details.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting_order);
		// 初始化界面
		initViewFromXML();
	}

	@Override
	public void initView() {

		// The caller must put a CarOrderItem under "carOrderData"; CarOrderAdapter does this for
		// rows whose state is "0".
		CarOrderItem carOrderItem = (CarOrderItem) getIntent()
				.getSerializableExtra("carOrderData");
		// 在进入界面时获取车辆ID和订单ID
		carId = carOrderItem.getCarId();
		orderId = carOrderItem.getId();
		phone=carOrderItem.getTelephone();
		LogUtils.debug("OnitmeClickListener", "===JIEDAN==="+carOrderItem.getId());
		// 顶部标题左侧按钮
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		// The left title button acts as back: onClick finishes the activity for it.
		title_iv_left.setVisibility(View.VISIBLE);

		// 顶部标题右侧按钮
		iv_setting_car_info = (ImageButton)findViewById(R.id.iv_setting_car_info);

		// 页面标题
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("\u5f85\u5904\u7406");
		// 车型图片
		item_iv_pic = (ImageView) findViewById(R.id.item_iv_pic);
		zk_tx = (ImageView) findViewById(R.id.zk_tx);
		// 拨打电话
		findViewById(R.id.layout_tel).setOnClickListener(this);
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
		item_tv_name = (TextView) findViewById(R.id.item_tv_name);
		item_tv_add = (TextView) findViewById(R.id.item_tv_add);
		item_tv_price = (TextView) findViewById(R.id.item_tv_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_qu_car = (TextView) findViewById(R.id.tv_qu_car);
		tv_huan_car = (TextView) findViewById(R.id.tv_huan_car);
		tv_price = (TextView) findViewById(R.id.tv_price);
		zk_phone = (TextView) findViewById(R.id.zk_phone);

	}

	@Override
	public void initListener() {
		// 顶部标题左侧按钮
		title_iv_left.setOnClickListener(this);

	}

	@Override
	public void initData() {

		// onClick's accept and cancel use porvider, so initData must have run before those buttons
		// are pressed. orderId must already be set by initView here.
		porvider = new RequestActivityPorvider(this, this);
		//查訂單
		porvider.findOrderMess(ACTIONNAME_FINDORDERMESS, orderId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume calls to MobclickAgent are paired so analytics sessions open and close
		// with the screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_tel:
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent inPhone = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
			startActivity(inPhone);
			break;
		case R.id.btn_yes://接单
			// Accepting sends both the order id and the car id; cancelling sends only the order
			// id.
			porvider.orderReceiving(ORDERRECEIVINGACTIONNAME, orderId, carId);
			break;
		case R.id.btn_no:
			porvider.orderCancel(QUXIAOORDER, orderId);
			break;

			// 返回
		case R.id.title_iv_left:
			finish();
			break;
		}
	}

	@Override
	public void handleActionError(String actionName, Object... args) {
		// The base class handles the error first. A failed accept or cancel still closes the
		// screen, while a failed lookup leaves it open with unfilled views.
		super.handleActionError(actionName, args);
		if (actionName.equals(ORDERRECEIVINGACTIONNAME)) {// 接单

			finish();
		} else if (actionName.equals(QUXIAOORDER)) {// 取消接单

			finish();
		}

	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {

		super.handleActionSuccess(actionName, args);
		// The screen closes on any accept or cancel success without reading args.
		if (actionName.equals(ORDERRECEIVINGACTIONNAME)) {// 接单
			finish();
		} else if (actionName.equals(QUXIAOORDER)) {// 取消接单
			finish();
		} else if (actionName.equals(ACTIONNAME_FINDORDERMESS)) {// 查订单 
			// For the lookup action the first argument is the P2p details object.
			p2p =  (P2p) args[0];
			// Only the part before the first "/" is shown, so "A/B/C" displays "A"; a name with no
			// "/" is shown whole.
			String[] split = p2p.getTcmwholename().split("/");
			item_tv_name.setText(split[0]);
			zk_phone.setText(p2p.getTelephone());
			// Each row is a fixed label literal followed by the field value.
			tv_name.setText("\u79df\u5ba2\uff1a" + p2p.getRenterName());
			tv_phone.setText("\u7535\u8bdd\uff1a" + p2p.getTelephone());
			tv_qu_car.setText("\u53d6\u8f66\uff1a" + p2p.getGetCarTime());
			tv_huan_car.setText("\u8fd8\u8f66\uff1a" + p2p.getBackCarTime());
			tv_price.setText("\u79df\u91d1\uff1a" + p2p.getCarRent());
			item_tv_add.setText(p2p.getPayLocation());
			item_tv_price.setText(p2p.getRentPrice());
			// Image URLs are the AppConfig.mInterface prefix plus the relative path from the
			// details, e.g. mInterface + "img/1.jpg".
			ImageLoaderUtils.getinstance(this).getImage(item_iv_pic,AppConfig.mInterface+p2p.getCarpic(),null,1);
			ImageLoaderUtils.getinstance(this).getImage(zk_tx,AppConfig.mInterface+p2p.getGrtx(),null,1);
		}
	}

}
