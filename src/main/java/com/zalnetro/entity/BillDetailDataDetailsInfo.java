/*
 * One bill line item. All four values are strings, shown unchanged in ExpandableListViewAdapter's
 * child rows.
 */
package com.zalnetro.entity;

/**
 * 账票明细的一项: 名称, 单价, 数量, 金额
 */
public class BillDetailDataDetailsInfo {
	private String itemName;
	private String price;
	private String quantity;
	private String fee;

	public String getItemName() {
		return itemName;
	}

	public String getPrice() {
		return price;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getFee() {
		return fee;
	}
}
