/*
 * Version check response: a message and, nested under data, the new version's description and
 * download link.
 */
package com.zalnetro.entity.appupdate;

/**
 * 版本更新
 */
public class AppUpdata {
	private String message;
	private AppData data;

	public String getMessage() {
		return message;
	}

	public AppData getData() {
		return data;
	}

	/** 新版本: 说明, 下载地址 */
	public static class AppData {
		private String comment;
		private String link;

		public String getComment() {
			return comment;
		}

		public String getLink() {
			return link;
		}
	}
}
