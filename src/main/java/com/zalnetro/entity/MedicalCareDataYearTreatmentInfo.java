/*
 * The visits of one year; the year is a string label, not a number.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 一年的就诊记录
 */
public class MedicalCareDataYearTreatmentInfo {
	private String year;
	private List<MedicalCareDataTreatmentstInfo> treatments;

	public String getYear() {
		return year;
	}

	public List<MedicalCareDataTreatmentstInfo> getTreatments() {
		return treatments;
	}
}
