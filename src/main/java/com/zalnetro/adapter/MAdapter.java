/*
 * Base list adapter that takes its count, items and position ids from the list it is given, held
 * by reference. Subclasses supply getView.
 */
package com.zalnetro.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类: 条目数、条目和 id 取自 list, getView 由子类实现.
 */
public abstract class MAdapter extends BaseAdapter {
	private List<?> list;

	public MAdapter(List<?> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}
}
