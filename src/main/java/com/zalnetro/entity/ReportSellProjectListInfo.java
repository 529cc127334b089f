/*
 * One page of catalog items with its page number and total pages, matching the pageNum paging URLs
 * in URLInfo.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 报销目录分页列表
 */
public class ReportSellProjectListInfo {
	private int pageNum;
	private int pages;
	private List<ReportSellProjectDataListInfo> data;

	public int getPageNum() {
		return pageNum;
	}

	public int getPages() {
		return pages;
	}

	public List<ReportSellProjectDataListInfo> getData() {
		return data;
	}
}
