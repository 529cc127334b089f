/*
 * A policy entry's title, content and creation time, read-only. The home page's policy entries
 * extend this class.
 */
package com.zalnetro.entity;

/**
 * 农合政策
 */
public class Agricultural_Data {
	private String title;
	private String content;
	private String createdAt;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
