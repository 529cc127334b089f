/*
 * One visit's record. Its seqNo, together with a person id, is what URLInfo.getBilDetailedInfo
 * takes to fetch that visit's bill.
 */
package com.zalnetro.entity;

/**
 * 一次就诊: 流水号 姓名 医疗机构 类型 日期 总费用 已补偿
 */
public class MedicalCareDataTreatmentstInfo {
	private String seqNo;
	private String name;
	private String hospitalCode;
	private String inType;
	private String inDate;
	/**
	 * Amounts stay strings, so any arithmetic needs parsing first.
	 */
	private String totalFee;
	private String fundpay;

	public String getSeqNo() {
		return seqNo;
	}

	public String getName() {
		return name;
	}

	public String getHospitalCode() {
		return hospitalCode;
	}

	public String getInType() {
		return inType;
	}

	public String getInDate() {
		return inDate;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getFundpay() {
		return fundpay;
	}
}
