/*
 * Adapts CarInfoEn cars to item_carinfo rows. It shows the model name, a price, the location, the
 * car picture and an ordered badge. The price falls back to the day rent when the rent price is
 * blank. The car's count decides whether the badge or the price and distance are visible. setData
 * replaces the list and refreshes.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.R;
import com.velritia.mobile.domain.CarInfoEn;
import com.velritia.mobile.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息
 * 
 */
public class OrderAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Empty by default so getCount returns 0 if the constructor is given null.
	 */
	private List<CarInfoEn> carInfoListData = new ArrayList<CarInfoEn>();
	private LayoutInflater inflater;
	private CarInfoEn item;
	ViewHolder holder = null;
	
	
	public OrderAdapter(Context context, List<CarInfoEn> carInfo) {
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
			convertView = inflater.inflate(R.layout.item_carinfo, null);
			holder = new ViewHolder();
			holder.item_iv_pic = (ImageView) convertView
					.findViewById(R.id.item_iv_pic);
			holder.item_tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holder.item_tv_palace = (TextView) convertView
					.findViewById(R.id.item_tv_palace);
			holder.item_tv_order = (TextView) convertView
					.findViewById(R.id.item_tv_order);
			holder.item_tv_price = (TextView) convertView
					.findViewById(R.id.item_tv_price);
			holder.item_tv_distance = (TextView) convertView
					.findViewById(R.id.item_tv_distance);
			holder.iv_isorder = (ImageView) convertView
					.findViewById(R.id.iv_isorder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared item field is overwritten with this row's car on each bind.
		item = carInfoListData.get(position);
		
		// Only the text before the first "/" is shown; a name without "/" is shown whole.
		String[] split = item.getTcmwholename().split("/");
		holder.item_tv_name.setText(split[0]);
		// A null or empty rent price falls back to the day rent, e.g. rentPrice "" with carDayRent
		// "200" shows 200 between the price literals.
		if (item.getRentPrice() != null && !"".equals(item.getRentPrice())) {
			holder.item_tv_price.setText("\uffe5" + item.getRentPrice() + "/\u4eca\u65e5");
		} else {
			holder.item_tv_price.setText("\uffe5" + item.getCarDayRent() + "/\u4eca\u65e5");
		}
		holder.item_tv_order.setText("\u63a5\u5355:"+item.getCarType() + "%  \u6536\u85cf:" + item.getCarType()+"\u6b21");
		holder.item_tv_palace.setText(item.getPayLocation());
		holder.item_tv_distance.setText(item.getCarType() + "Km");

		// The URL is AppConfig.mInterface plus the car's picture path.
		ImageLoaderUtils.getinstance(context).getImage(holder.item_iv_pic, AppConfig.mInterface + item.getCarpic(), null, 1);
		// Count 0 shows price and distance and hides the badge; any other count does the reverse.
		// Both branches set all three views, so a recycled row never keeps the last row's
		// visibility.
		if (item.getCount() == 0) {
			holder.iv_isorder.setVisibility(View.GONE);
			holder.item_tv_distance.setVisibility(View.VISIBLE);
			holder.item_tv_price.setVisibility(View.VISIBLE);
		} else {
			holder.iv_isorder.setVisibility(View.VISIBLE);
			holder.item_tv_distance.setVisibility(View.GONE);
			holder.item_tv_price.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setData(List<CarInfoEn> carInfo) {
		if (carInfo != null) {
			// A null list keeps the old data but still refreshes.
			this.carInfoListData = carInfo;
		}
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		ImageView iv_isorder, item_iv_pic;// 车辆图片
		TextView item_tv_name, item_tv_palace, item_tv_order, item_tv_price,
				item_tv_distance;
	}
}
