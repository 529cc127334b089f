/*
 * A diary list row: the id that URLInfo's diary get and delete URLs take, and its title.
 */
package com.zalnetro.entity;

/**
 * 日记列表的一项
 */
public class HealthDiaryDataInfo {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
