/*
 * Lists the orders of one car, filtered by a status chosen with four radio buttons. The car id
 * comes from the CarOrderData passed in the intent. Each filter change, initData and every
 * onResume call getOrderStatus, which asks RequestActivityPorvider for that car's orders in the
 * given status. The reply reaches handleActionSuccess, which attaches the adapter and hands it the
 * new data. The pull list's refresh and load-more callbacks only end the gesture and do not
 * reload.
 */
package com.velritia.mobile.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.BasicActivity;
import com.velritia.mobile.adapter.CarOrderAdapter;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.domain.CarOrderData;
import com.velritia.mobile.domain.CarOrderItem;
import com.velritia.mobile.requestporvider.RequestActivityPorvider;
import com.velritia.mobile.view.DragListView;
import com.velritia.mobile.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarOrderActivity extends BasicActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,XListView.OnXScrollListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private Button title_iv_left;
	private CarBrankData carBrankData;
	private RequestActivityPorvider porvider;
	private TextView title_text_center;
	private CarOrderData carOrderData;
	private String infoid;
	private RadioGroup mRadioGroup;
	private RadioButton one;
	private RadioButton two;
	private RadioButton three;
	private RadioButton four;
	private DragListView xlistview;
	private static final String FINDORDERACTIONNAME = "findorderactionname";
	/**
	 * Replaced by each reply's listp2p rather than appended to.
	 */
	private List<CarOrderItem> list = new ArrayList<CarOrderItem>();
	private CarOrderAdapter carOrderAdapter;
	/**
	 * Current filter in the form sent to the server, "0" to "3". It is kept as a field so onResume
	 * repeats the last chosen filter.
	 */
	private String status = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_order);
		initViewFromXML();
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		carOrderData=(CarOrderData) intent.getSerializableExtra("carOrderData");
		// Requires a CarOrderData under carOrderData in the intent. Only its car id is kept, and
		// every order query uses it.
		infoid = carOrderData.getCarId();
		title_iv_left = (Button) findViewById(R.id.title_iv_left);
		title_iv_left.setVisibility(View.VISIBLE);
		title_text_center = (TextView) findViewById(R.id.title_text_center);
		
		//更新下拉列表
		xlistview = (DragListView) findViewById(R.id.xlistview);
		xlistview.setOnItemClickListener(this);
		xlistview.setRefreshableAndLoadMoreable(true, true);
		//设置刷新和加载
		xlistview.setOnRefreshAndLoadMoreListener(new DragListView.onRefreshAndLoadMoreListener() {
			
			@Override
			public void onRefresh() {
				xlistview.completeRefresh();
			}
			
			@Override
			public void onLoadMore() {
				xlistview.completeRefresh();
				

			}
		});
		title_text_center.setText("订单管理");
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_gruop);
		mRadioGroup.setOnCheckedChangeListener(this);
		one = (RadioButton) findViewById(R.id.one);
		two = (RadioButton) findViewById(R.id.two);
		three = (RadioButton) findViewById(R.id.three);
		four = (RadioButton) findViewById(R.id.four);
		// Created with no data and only attached to the list when the first reply arrives, so the
		// list stays empty until then.
		carOrderAdapter = new CarOrderAdapter(this, null);
	}

	@Override
	public void initListener() {
		//监听事件
		title_iv_left.setOnClickListener(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-queries with the last chosen filter each time the screen comes back, so the list
		// reflects the server after leaving and returning.
		getOrderStatus(status);
		MobclickAgent.onResume(this);
	}
	@Override
	public void initData() {
		porvider=new  RequestActivityPorvider(this,this);
		getOrderStatus(status);
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup view, int viewId) {
		switch (viewId) {
		case R.id.one: // 全部
			status = "0";
			getOrderStatus(status);
			break;
		case R.id.two: // 未还车
			status = "1";
			getOrderStatus(status);
			break;
		case R.id.three: // 已还车 未结算
			status = "2";
			getOrderStatus(status);
			break;
		case R.id.four: // 已结算
			status = "3";
			getOrderStatus(status);
			break;
		default:
			break;
		}
		
	}
	public void getOrderStatus(String status) {
		// Relies on porvider having been created in initData. The argument is what gets sent; the
		// field of the same name is not read here.
		porvider.findOrderStatus(FINDORDERACTIONNAME, status,infoid);
	}
	
	// 获取订单列表
			@Override
			public void handleActionError(String actionName, Object... args) {
				super.handleActionError(actionName, args);

			}

			@Override
			public void handleActionSuccess(String actionName, Object... args) {
				super.handleActionSuccess(actionName, args);
				if (actionName.equals(FINDORDERACTIONNAME)) {
					// The adapter receives the whole CarBrankData first and then its listp2p list,
					// and setAdapter is repeated on every reply.
					carBrankData = (CarBrankData) args[0];
					list = carBrankData.listp2p;
					xlistview.setAdapter(carOrderAdapter);
					carOrderAdapter.setData(carBrankData);
					carOrderAdapter.setData(list);
				}
			}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onXScrolling(View view) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
