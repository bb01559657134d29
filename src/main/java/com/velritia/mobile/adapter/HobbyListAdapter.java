/*
 * Shows one name per row for a list of ProvinceData. setData replaces the rows and records a type
 * number from the caller. This class only stores that number and does not use it when drawing.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.domain.ProvinceData;

import java.util.List;

/**
 * 个人中心弹窗里的选择列表，每行显示 ProvinceData 的名称。
 */
public class HobbyListAdapter extends MyBaseAdapter<ProvinceData> {

	private int type;// 列表类型，由调用方给出

	public HobbyListAdapter(Context context) {
		super(context);
	}

	/**
	 * 替换数据并记下类型。
	 */
	public void setData(List<ProvinceData> data, int type) {
		this.type = type;
		// Passing true clears the old rows first, so a null list leaves the adapter empty.
		addData(data, true);
	}

	@Override
	public View mygetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hobby, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;

		public ViewHolder(View v) {
			tv_name = (TextView) v.findViewById(R.id.tv_name);
		}
	}
}
