/*
 * Mutable alarm record. Its boxed Long and Integer fields stay null until they are set.
 */
package com.zalnetro.entity;

/**
 * 闹钟: 时间, 是否开启(1 开 0 关), 药名, 用法
 */
public class Alarm_Info {
	/**
	 * Kept as a Long here, while MyDatabase stores TIME as text.
	 */
	private Long time;
	private Integer flag;
	private String remark;
	private String usage;

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}
}
