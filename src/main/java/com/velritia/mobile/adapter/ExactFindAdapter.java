/*
 * Binds CarInfo rows from the list and inflater held by MyBaseAdapter. mygetView inflates
 * item_carinfo once per new row and caches its views in a ViewHolder tag, then fills in name,
 * place, order and collect counts, price and distance.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.domain.CarInfo;

public class ExactFindAdapter extends MyBaseAdapter<CarInfo> {

	public ExactFindAdapter(Context context) {
		super(context);
	}

	@Override
	public View mygetView(int position, View convertView, ViewGroup parent) {
		// Local holder, so nothing is shared between calls, unlike the field-based holders in the
		// other adapters.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_carinfo, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarInfo item = list.get(position);

		holder.item_tv_name.setText(item.getName());
		holder.item_tv_palace.setText(item.getPalace());
		// Order and collect counts sit in one text, each after a fixed label literal.
		holder.item_tv_order.setText("\u63a5\u5355 " + item.getOrder() + "  \u6536\u85cf "
				+ item.getCollect());
		holder.item_tv_price.setText("\uffe5" + item.getPrice() + "/\u65e5\u5747");
		// Distance gets a plain "KM" suffix, e.g. 3.5 becomes "3.5KM".
		holder.item_tv_distance.setText(item.getDistance() + "KM");

		return convertView;
	}

	class ViewHolder {
		ImageView item_iv_pic;// 车辆图片
		TextView item_tv_name, item_tv_palace, item_tv_order, item_tv_price,
				item_tv_distance;

		/**
		 * Looks up every child view once when a row is first inflated.
		 */
		public ViewHolder(View v) {
			item_iv_pic = (ImageView) v.findViewById(R.id.item_iv_pic);
			item_tv_name = (TextView) v.findViewById(R.id.item_tv_name);
			item_tv_palace = (TextView) v.findViewById(R.id.item_tv_palace);
			item_tv_order = (TextView) v.findViewById(R.id.item_tv_order);
			item_tv_price = (TextView) v.findViewById(R.id.item_tv_price);
			item_tv_distance = (TextView) v.findViewById(R.id.item_tv_distance);
		}
	}

}
