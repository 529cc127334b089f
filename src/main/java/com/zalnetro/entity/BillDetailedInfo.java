/*
 * Bill detail response: a list of fee categories with their items.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 账票明细
 */
public class BillDetailedInfo {
	private List<BillDetailedDataInfo> data;

	public List<BillDetailedDataInfo> getData() {
		return data;
	}
}
