/*
 * One page of share entries with its page number and total pages, held as an ArrayList of
 * Parcelable items.
 */
package com.zalnetro.entity.share;

import java.util.ArrayList;

/**
 * 分享分页列表
 */
public class ShareDetailsListInfo {
	private int pageNum;
	private int pages;
	private ArrayList<ShareDataList> data;

	public int getPageNum() {
		return pageNum;
	}

	public int getPages() {
		return pages;
	}

	public ArrayList<ShareDataList> getData() {
		return data;
	}
}
