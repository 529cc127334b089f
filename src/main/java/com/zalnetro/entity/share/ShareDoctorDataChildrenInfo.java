/*
 * A subcategory; its id becomes the typeId that a posted share carries.
 */
package com.zalnetro.entity.share;

/**
 * 子分类
 */
public class ShareDoctorDataChildrenInfo {
	private int id;
	private String typeName;

	public int getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}
}
