/*
 * One page of diary rows with its page number and total page count, the same paging shape the
 * policy and catalog lists use.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 日记分页列表
 */
public class HealthDiaryInfo {
	private int pageNum;
	private int pages;
	private List<HealthDiaryDataInfo> data;

	public int getPageNum() {
		return pageNum;
	}

	public int getPages() {
		return pages;
	}

	public List<HealthDiaryDataInfo> getData() {
		return data;
	}
}
