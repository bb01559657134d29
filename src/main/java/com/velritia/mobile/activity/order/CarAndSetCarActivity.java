/*
 * Shows the settlement for one rental order and lets the user confirm payment. The order id comes
 * from the CarOrderItem passed in the intent. Each onResume asks RequestActivityPorvider for the
 * order details, and the reply comes back through handleActionSuccess and fills the text views.
 * Tapping the next button sends the payment request, and a successful reply unwinds the screen
 * stack through ScreenManager. The two action-name constants are how the shared success and error
 * callbacks tell which request answered.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.ScreenManager;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.domain.CarOrderItem;
import com.velritia.mobile.domain.P2p;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.umeng.analytics.MobclickAgent;

public class CarAndSetCarActivity extends BasicActivity implements View.OnClickListener {

	private Button title_iv_left;
	private RequestActivityPorvider porvider;
	private TextView tv_name; //租客name
	private TextView tv_cartype; //租车类型
	private TextView tv_time_get; //取车时间
	private TextView tv_time_bark; //还车时间
	private TextView tv_add_qu; //取车地址
	private TextView tv_meny; //租车租金
	private TextView tv_education; //基础保险
	private TextView tv_sjzj; //实际租金
	private ImageView iv_car_elect; //车锁
	
	/**
	 * Action names tag each request so the shared callbacks can tell the payment reply from the
	 * details reply. The strings passed to porvider must match the ones compared in
	 * handleActionSuccess.
	 */
	private final String PAY_ACTIONNAME="pay_actionname";
	private final String ACTIONNAME_FINDORDERMESS = "actionname_findordermess";
	private String orderId; //订单Id
	private CarOrderItem carOrderItem;
	private P2p p2p;
	private TextView title_text_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_and_set);
		initViewFromXML();
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		// Requires the caller to put a CarOrderItem under the key carOrderData. Only its id is
		// read, and that id keys both requests.
		carOrderItem = (CarOrderItem) intent.getSerializableExtra("carOrderData");
		orderId = carOrderItem.getId();
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		tv_name = (TextView) findViewById(R.id.tv_name); //租客name
		tv_cartype = (TextView) findViewById(R.id.tv_cartype); //租车类型
		tv_time_get = (TextView) findViewById(R.id.tv_time_get); //取车时间
		tv_time_bark = (TextView) findViewById(R.id.tv_time_bark); //还车时间
		tv_add_qu = (TextView) findViewById(R.id.tv_add_qu); //取车地址
		tv_meny = (TextView) findViewById(R.id.tv_meny); //租车租金
		tv_education = (TextView) findViewById(R.id.tv_education); //基础保险
		tv_sjzj = (TextView) findViewById(R.id.tv_sjzj); //实际租金
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		title_text_center.setText("还车结算");
		
		iv_car_elect = (ImageView) findViewById(R.id.iv_car_elect); //车锁
		// Starts hidden; the details reply or a tap on layout_sdew decides whether it shows.
		iv_car_elect.setVisibility(View.GONE);
		iv_car_elect.setOnClickListener(this);
		
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.layout_sdew).setOnClickListener(this);
		
	}

	@Override
	public void initListener() {
		title_iv_left.setOnClickListener(this);
	}

	@Override
	public void initData() {
		porvider=new  RequestActivityPorvider(this,this);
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
		// Runs on every return to the screen, so the figures are reloaded each time. It relies on
		// initData having already created porvider.
		porvider.findOrderMess(ACTIONNAME_FINDORDERMESS, orderId);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		case R.id.btn_next:
			porvider.payok(PAY_ACTIONNAME, orderId);
			break;
		// Toggles the lock image locally and sends nothing to the server. Clicks on the image
		// itself also reach this switch, but they fall through to default.
		case R.id.layout_sdew:
			if(iv_car_elect.getVisibility()==View.GONE){
				iv_car_elect.setVisibility(View.VISIBLE);
			}else{
				iv_car_elect.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleActionError(String actionName, Object... args) {
		super.handleActionError(actionName, args);
		// Expects the error message as the second argument; the first argument is not read here.
		String msg = (String) args[1];
		showToast(msg);
	}

	@Override
	public void handleActionSuccess(String actionName, Object... args) {
		super.handleActionSuccess(actionName, args);
		if(actionName.equals(PAY_ACTIONNAME)){
			// After a successful payment, this class, BlarkCarActivity and UnderwayOrderActivity
			// are handed to ScreenManager.popAllActivityExceptOne to unwind the screen stack.
			ScreenManager.getScreenManager().popAllActivityExceptOne(CarAndSetCarActivity.class,BlarkCarActivity.class,UnderwayOrderActivity.class);
		}else if(actionName.equals(ACTIONNAME_FINDORDERMESS)){
			p2p = (P2p) args[0];
			tv_name.setText(p2p.getRenterName());
			tv_cartype.setText(p2p.getTcmwholename());
			tv_time_get.setText(p2p.getGetCarTime());
			tv_time_bark.setText(p2p.getBackCarTime());
			tv_add_qu.setText(p2p.getDefaultGetCarAddress());
			tv_meny.setText(p2p.getCarRent());
			// Any SDEW value other than the string "0" shows the lock image, for example "1" or
			// "2". Only "0" hides it.
			if(!p2p.getSDEW().equals("0")){
				iv_car_elect.setVisibility(View.VISIBLE);
			}else{
				iv_car_elect.setVisibility(View.GONE);
			}
			tv_education.setText(p2p.getBaseInsurance());
			// The last field is filled from getCarRent as well, so it shows the same text as
			// tv_meny.
			tv_sjzj.setText(p2p.getCarRent());
		}
	}
}
