/*
 * One catalog item: its name and charge grade, both strings.
 */
package com.zalnetro.entity;

/**
 * 报销目录的一项: 名称, 收费等级
 */
public class ReportSellProjectDataListInfo {
	private String itemName;
	private String chargeGrade;

	public String getItemName() {
		return itemName;
	}

	public String getChargeGrade() {
		return chargeGrade;
	}
}
