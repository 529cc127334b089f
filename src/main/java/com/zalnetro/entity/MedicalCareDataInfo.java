/*
 * One family member's name with their visits grouped by year; the nesting runs member, then year,
 * then visit.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 一个家庭成员的就诊记录, 按年份
 */
public class MedicalCareDataInfo {
	private String name;
	private List<MedicalCareDataYearTreatmentInfo> yearTreatments;

	public String getName() {
		return name;
	}

	public List<MedicalCareDataYearTreatmentInfo> getYearTreatments() {
		return yearTreatments;
	}
}
