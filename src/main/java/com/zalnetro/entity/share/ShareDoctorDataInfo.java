/*
 * A top-level category with its subcategories. Activity_Post_Share flattens the children and
 * ignores this name.
 */
package com.zalnetro.entity.share;

import java.util.List;

/**
 * 分类及其子分类
 */
public class ShareDoctorDataInfo {
	private String typeName;
	private List<ShareDoctorDataChildrenInfo> children;

	public String getTypeName() {
		return typeName;
	}

	public List<ShareDoctorDataChildrenInfo> getChildren() {
		return children;
	}
}
