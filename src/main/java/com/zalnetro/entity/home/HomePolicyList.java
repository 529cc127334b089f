package com.zalnetro.entity.home;

/**
 * 首页政策
 */
public class HomePolicyList {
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
