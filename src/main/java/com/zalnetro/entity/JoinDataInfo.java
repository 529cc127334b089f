/*
 * Enrollment details for a card holder. Every field is a string except familyNumber, so dates,
 * phone numbers and zip codes keep leading zeros and their formatting.
 */
package com.zalnetro.entity;

/**
 * 参合信息: 卡号 家庭地址 患者关系 参保状态 参保日期 上年缴费年月 联系电话 邮政编码 家庭成员人数 单位性质
 */
public class JoinDataInfo {
	private String healthCardNo;
	private String address;
	private String relationShip;
	private String state;
	private String firstInsuranceDate;
	private String lastInsuranceYear;
	private String telphone;
	private String zipCode;
	/**
	 * The only numeric field; if it is never set, it reads as 0.
	 */
	private int familyNumber;
	private String unitProperty;

	public String getHealthCardNo() {
		return healthCardNo;
	}

	public String getAddress() {
		return address;
	}

	public String getRelationShip() {
		return relationShip;
	}

	public String getState() {
		return state;
	}

	public String getFirstInsuranceDate() {
		return firstInsuranceDate;
	}

	public String getLastInsuranceYear() {
		return lastInsuranceYear;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public int getFamilyNumber() {
		return familyNumber;
	}

	public String getUnitProperty() {
		return unitProperty;
	}
}
