/*
 * Catalog category response: the list of categories.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 报销项目类别
 */
public class ReportSellProjectInfo {
	private List<ReportSellProjectDataInfo> data;

	public List<ReportSellProjectDataInfo> getData() {
		return data;
	}
}
