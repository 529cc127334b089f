/*
 * One page of policy entries, with the page number it holds and the total number of pages.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 农合政策分页列表
 */
public class Agricultural_Policy {
	private int pageNum;
	private int pages;
	private List<Agricultural_Data> data;

	public int getPageNum() {
		return pageNum;
	}

	public int getPages() {
		return pages;
	}

	public List<Agricultural_Data> getData() {
		return data;
	}
}
