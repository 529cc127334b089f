/*
 * A fee category title and its line items, the same group-and-children shape that
 * ExpandableListViewAdapter takes.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 账票明细的一组
 */
public class BillDetailedDataInfo {
	private String title;
	private List<BillDetailDataDetailsInfo> details;

	public String getTitle() {
		return title;
	}

	public List<BillDetailDataDetailsInfo> getDetails() {
		return details;
	}
}
