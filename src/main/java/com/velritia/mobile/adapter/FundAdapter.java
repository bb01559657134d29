/*
 * Shows one income or expense record per row in four text views. They are filled straight from the
 * MoneyItem getters with no formatting. Row views are reused through a holder stored in each
 * view's tag.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velritia.mobile.R;
import com.velritia.mobile.domain.MoneyItem;

/**
 * 收支明细：标题、时间、余额、金额原样显示。
 */
public class FundAdapter extends MyBaseAdapter<MoneyItem> {

	public FundAdapter(Context context) {
		super(context);
	}

	@Override
	public View mygetView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fund, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are read from the base class list, so rows appear in the order the data was added.
		MoneyItem item = list.get(position);
		holder.tv_title.setText(item.getTitle());
		holder.tv_time.setText(item.getTime());
		holder.tv_balance.setText(item.getBalance());
		holder.tv_money.setText(item.getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_balance, tv_money;

		public ViewHolder(View v) {
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_balance = (TextView) v.findViewById(R.id.tv_balance);
			tv_money = (TextView) v.findViewById(R.id.tv_money);
		}
	}
}
