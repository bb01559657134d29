/*
 * Adapts Discover messages to rows showing an image, a title and a creation time. Row views are
 * inflated once and reused through a tagged ViewHolder. Every row's image gets the same
 * LayoutParams, with a height set to 32% of the width passed to the constructor.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritia.mobile.AppConfig;
import com.velritia.mobile.R;
import com.velritia.mobile.domain.Discover;
import com.velritia.mobile.util.ImageLoaderUtils;
import com.velritia.mobile.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的适配器
 * 
 */
public class DiscoverListAdapter extends BaseAdapter {
	private List<Discover> data = new ArrayList<Discover>();
	ViewHolder holder = null;
	private Context context;
	private int deviceWidth;
	/**
	 * Created lazily on the first inflation and then shared by every row's image view.
	 */
	private LinearLayout.LayoutParams logo_imageview_layoutParams;

	public DiscoverListAdapter(Context context, int deviceWidth) {
		this.context = context;
		this.deviceWidth = deviceWidth;
	}

	/**
	 * A null list keeps the current data but still refreshes.
	 */
	public void setData(List<Discover> recordList) {
		if (recordList != null) {
			this.data = recordList;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is inflated again rather than cast.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = Util.getLayoutInflater().inflate(
					R.layout.discover_item, null);
			holder = new ViewHolder();
			holder.title_textview = (TextView) convertView
					.findViewById(R.id.title_textview);
			holder.desc_textview = (TextView) convertView
					.findViewById(R.id.desc_textview);
			holder.logo_imageview = (ImageView) convertView
					.findViewById(R.id.logo_imageview);

			if (logo_imageview_layoutParams == null) {
				// Height is truncated to an int, e.g. width 1080 gives 1080 * 0.32 = 345.6, so
				// 345.
				logo_imageview_layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, (int) (deviceWidth * 0.32));
			}

			holder.logo_imageview
					.setLayoutParams(logo_imageview_layoutParams);

			convertView.setTag(holder);
		}
		Discover temp_Discover = data.get(position);

		// The URL is AppConfig.mInterface followed by the message's image path.
		ImageLoaderUtils.getinstance(context).getImage(holder.logo_imageview,
				AppConfig.mInterface + temp_Discover.getMsgImgPath(),
				null, 1);
		
		holder.title_textview.setText(temp_Discover.getTitle());
		// The second text line shows the creation time.
		holder.desc_textview
				.setText(temp_Discover.getCreateDateTime());
		
		return convertView;
	}

	private class ViewHolder {
		public TextView title_textview;
		public TextView desc_textview;
		public ImageView logo_imageview;

	}

}
