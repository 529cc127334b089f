/*
 * One family member's name, relationship, birth date and sex, each kept as a string.
 */
package com.zalnetro.entity;

/**
 * 家庭成员
 */
public class FamilyMemberDataInfo {
	private String name;
	private String relationShip;
	private String birthDate;
	private String sex;

	public String getName() {
		return name;
	}

	public String getRelationShip() {
		return relationShip;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public String getSex() {
		return sex;
	}
}
