/*
 * A plain ListView that only declares two callback interfaces; nothing in the class registers or
 * calls them, so implementing them has no effect unless other code invokes them, and creating the
 * view in code needs an AttributeSet.
 */
package com.velritia.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 只保留 CarOrderActivity 实现的两个回调接口，列表本身就是普通 ListView。
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 滚动回调，附带 onXScrolling。
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	/**
	 * 下拉刷新回调。
	 */
	public interface IXListViewListener {
		void onRefresh();
	}
}
