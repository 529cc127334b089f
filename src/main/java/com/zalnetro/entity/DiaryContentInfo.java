/*
 * Diary response: a status code plus the diary's title and content.
 */
package com.zalnetro.entity;

/**
 * 日记内容
 */
public class DiaryContentInfo {
	private int status;
	private DiaryContentDataInfo data;

	public int getStatus() {
		return status;
	}

	public DiaryContentDataInfo getData() {
		return data;
	}
}
