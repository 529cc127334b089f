/*
 * A catalog category. Its code feeds URLInfo.getReportSellProjectType, and it is Serializable so
 * it can be put into a Bundle.
 */
package com.zalnetro.entity;

import java.io.Serializable;

/**
 * 报销项目类别
 */
public class ReportSellProjectDataInfo implements Serializable {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
