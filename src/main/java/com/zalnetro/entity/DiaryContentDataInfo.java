/*
 * A single diary's title and content, exposed through getters only.
 */
package com.zalnetro.entity;

/**
 * 一篇日记
 */
public class DiaryContentDataInfo {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
