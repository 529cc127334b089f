/*
 * Share detail response wrapping one ShareDetailsDataInfo.
 */
package com.zalnetro.entity.share;

/**
 * 分享详情
 */
public class ShareDetailsInfo {
	private ShareDetailsDataInfo data;

	public ShareDetailsDataInfo getData() {
		return data;
	}
}
