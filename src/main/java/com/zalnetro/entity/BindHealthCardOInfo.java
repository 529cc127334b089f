/*
 * Result of binding a card. The nested data carries the bound card number and the person id, which
 * is an int.
 */
package com.zalnetro.entity;

/**
 * 绑定合疗号的结果
 */
public class BindHealthCardOInfo {
	private BindData data;

	public BindData getData() {
		return data;
	}

	/** 绑定的卡号和人员编号 */
	public static class BindData {
		private String healthCardNo;
		private int personId;

		public String getHealthCardNo() {
			return healthCardNo;
		}

		public int getPersonId() {
			return personId;
		}
	}
}
