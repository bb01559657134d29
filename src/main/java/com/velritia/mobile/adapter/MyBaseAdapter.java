/*
 * Keeps the rows in a list that starts empty and is changed here only through addData. It answers
 * the count, item and id queries from that list and hands row building to the subclass's
 * mygetView.
 */
package com.velritia.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据 list（不为 null）和 inflater，子类只需实现 mygetView。
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();
	protected Context context;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mygetView(position, convertView, parent);
	}

	public abstract View mygetView(int position, View convertView, ViewGroup parent);

	/**
	 * 追加数据，clear 为 true 时先清空；data 为 null 时不追加。
	 */
	public void addData(List<T> data, boolean clear) {
		if (clear) {
			list.clear();
		}
		if (data != null) {
			list.addAll(data);
		}
		// Called even when nothing was added, so clearing with null data still redraws the list as
		// empty.
		notifyDataSetChanged();
	}
}
