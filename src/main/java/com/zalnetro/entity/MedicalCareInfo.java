/*
 * Treatment history response, with one entry per family member.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 就诊记录
 */
public class MedicalCareInfo {
	private List<MedicalCareDataInfo> data;

	public List<MedicalCareDataInfo> getData() {
		return data;
	}
}
