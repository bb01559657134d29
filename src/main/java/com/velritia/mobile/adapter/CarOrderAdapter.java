/*
 * Lists car orders with renter name, state, price and pick-up and return times. Each row's layout
 * gets its own click listener that captures that row's state and item. A click opens a detail
 * screen chosen by state: "0" opens WaitingOrderActivity, "1" opens UnderwayOrderActivity and "2"
 * opens CarAndSetCarActivity, each receiving the item under "carOrderData". setData swaps the list
 * and refreshes.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.activity.order.CarAndSetCarActivity;
import com.velritia.mobile.activity.order.UnderwayOrderActivity;
import com.velritia.mobile.activity.order.WaitingOrderActivity;
import com.velritia.mobile.domain.CarBrankData;
import com.velritia.mobile.domain.CarOrderItem;
import com.velritia.mobile.domain.CarOrderItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆订单列表
 * 
 */
public class CarOrderAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Starts as an empty list so getCount works when the constructor receives null.
	 */
	private List<CarOrderItem> carInfoListData = new ArrayList<CarOrderItem>();
	private LayoutInflater inflater;
	private CarOrderItem item;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	ViewHolder holder = null;
	
	CarBrankData carBrankData;
	
	public CarOrderAdapter(Context context, List<CarOrderItem> carInfo) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (carInfo != null) {
			this.carInfoListData = carInfo;
		}
	}

	public int getCount() {
		return carInfoListData.size();
	}

	public Object getItem(int position) {
		return carInfoListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_car_order, null);
			holder = new ViewHolder();
			holder.item_tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holder.item_tv_state = (TextView) convertView
					.findViewById(R.id.item_tv_state);
			
			holder.item_tv_price = (TextView) convertView
					.findViewById(R.id.item_tv_price);
			holder.item_tv_time = (TextView) convertView
					.findViewById(R.id.item_tv_time);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
			// The holder is stored in the tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		item = carInfoListData.get(position);
		String orderState = item.getOrderState();
		String id=item.getId();

		holder.item_tv_name.setText("\u59d3\u540d:" + item.getRenterName());
		// State codes "0" to "3" each map to one fixed label literal.
		if (orderState.equals("0")) {
			holder.item_tv_state.setText("\u72b6\u6001:\u5f85\u5904\u7406");
		} else if(orderState.equals("1")){
			holder.item_tv_state.setText("\u72b6\u6001:\u8fdb\u884c\u4e2d");
		}else if (orderState.equals("2")) {
			holder.item_tv_state.setText("\u72b6\u6001:\u5df2\u5b8c\u6210");
		} else if (orderState.equals("3")) {
			holder.item_tv_state.setText("\u72b6\u6001:\u53d6\u6d88/\u62d2\u7edd");
		}
		holder.item_tv_price.setText("\u4ef7\u683c:" + item.getCarRent());
		// Time shows pick-up and return values joined by "--".
		holder.item_tv_time.setText("\u65f6\u95f4:" + item.getQcsj() + "--"
				+ item.getHcsj());
		// A fresh listener is made on every bind, so a recycled row always opens the order it
		// currently shows.
		holder.layout.setOnClickListener(new OnitmeClickListener(position,orderState,id,item));

		return convertView;
	}

	public void setData(List<CarOrderItem> carInfo) {
		if (carInfo != null) {
			// A null list keeps the old data but still refreshes.
			this.carInfoListData = carInfo;
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Only stores the value; unlike the list overload it does not call notifyDataSetChanged.
	 */
	public void setData(CarBrankData carInfo) {
		this.carBrankData= carInfo;
	}

	public class ViewHolder {
		TextView  item_tv_name, item_tv_state,item_tv_price, item_tv_time;
		LinearLayout layout;
	}

	class OnitmeClickListener implements View.OnClickListener {
		private static final String TAG = "OnitmeClickListener";
		private String itemId;
		private CarOrderItem2 carOrderItem2;
		private CarOrderItem item;
		int position;
		String type;
		
		public OnitmeClickListener(int position, String type, String itemId, CarOrderItem item) {
			super();
			this.itemId = itemId;
			this.item=item;
			this.type=type;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The listener is attached only to the row layout, so this case is the one that fires.
			case R.id.layout:
//				"3"：取消/拒绝订单  "2"：已完成订单   "1"：进行中订单   "0"：待接单订单
//				待接單WaitingOrderActivity    进行中UnderwayOrderActivity   已完成CarAndSetCarActivity
				if (type.equals("0")) {
					Intent intent = new Intent(context, WaitingOrderActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("carOrderData", item);
					intent.putExtras(b);
					context.startActivity(intent);
				} else if (type.equals("1")) {
					Intent intent = new Intent(context, UnderwayOrderActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("carOrderData", item);
					intent.putExtras(b);
					context.startActivity(intent);
				}else if (type.equals("2")) {
					Intent intent = new Intent(context,CarAndSetCarActivity.class);//完成
					Bundle b = new Bundle();
					b.putSerializable("carOrderData", item);
					intent.putExtras(b);
					context.startActivity(intent);
				}
				
				
				break;
			
			}
		}
	}

}
