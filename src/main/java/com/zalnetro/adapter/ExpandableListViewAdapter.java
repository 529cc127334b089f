/*
 * Adapter for the bill detail screen's expandable list. Group rows show fee category titles and
 * child rows show one line item each with name, unit price, quantity and amount. The two lists it
 * receives are parallel: the item list at index i belongs to the group title at index i.
 */
package com.zalnetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalnetro.activity.main.R;
import com.zalnetro.entity.BillDetailDataDetailsInfo;

import java.util.List;

/**
 * 账票明细: 分组为费用类别, 子项为该类别下的每一项费用.
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<String> groupList;
	/**
	 * Must have one entry per group, in the same order as groupList. A missing entry makes
	 * getChildrenCount and getChildView throw IndexOutOfBoundsException for that group.
	 */
	private List<List<BillDetailDataDetailsInfo>> childList;

	public ExpandableListViewAdapter(Context context, List<String> groupList,
			List<List<BillDetailDataDetailsInfo>> childList) {
		this.inflater = LayoutInflater.from(context);
		this.groupList = groupList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids because hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is returned, so ids repeat across groups; for example, the first
		// child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each call inflates a new row without attaching it to a parent.
		View view = inflater.inflate(R.layout.expandable_group_item, null);
		((TextView) view.findViewById(R.id.tv_group_title)).setText(groupList.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.expandable_child_item, null);
		BillDetailDataDetailsInfo info = childList.get(groupPosition).get(childPosition);
		((TextView) view.findViewById(R.id.tv_child_name)).setText(info.getItemName());
		((TextView) view.findViewById(R.id.tv_child_price)).setText(info.getPrice());
		((TextView) view.findViewById(R.id.tv_child_quantity)).setText(info.getQuantity());
		((TextView) view.findViewById(R.id.tv_child_fee)).setText(info.getFee());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive click events.
		return true;
	}
}
