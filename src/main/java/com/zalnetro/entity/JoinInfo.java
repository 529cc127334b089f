/*
 * Enrollment response wrapping one JoinDataInfo record.
 */
package com.zalnetro.entity;

/**
 * 参合信息
 */
public class JoinInfo {
	private JoinDataInfo data;

	public JoinDataInfo getData() {
		return data;
	}
}
