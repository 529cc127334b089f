/*
 * Family member response wrapping the list of members.
 */
package com.zalnetro.entity;

import java.util.List;

/**
 * 家庭成员
 */
public class FamilyMemberInfo {
	private List<FamilyMemberDataInfo> data;

	public List<FamilyMemberDataInfo> getData() {
		return data;
	}
}
