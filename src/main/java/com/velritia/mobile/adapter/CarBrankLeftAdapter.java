/*
 * Renders each CarBrank as one text row. Row views are reused through a holder kept in each view's
 * tag. The row text comes from rowText, which a subclass overrides to show a different field.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.domain.CarBrank;

/**
 * 左侧车系列表，每行显示车系名。
 */
public class CarBrankLeftAdapter extends MyBaseAdapter<CarBrank> {

	public CarBrankLeftAdapter(Context context) {
		super(context);
	}

	@Override
	public View mygetView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in the tag, so findViewById runs only once per
		// inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_car_brank, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows follow the base class list order, one item per position.
		holder.tv_name.setText(rowText(list.get(position)));
		return convertView;
	}

	/** The text of a row: the model's name. */
	protected String rowText(CarBrank item) {
		return item.getModelname();
	}

	class ViewHolder {
		TextView tv_name;

		public ViewHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
		}
	}
}
