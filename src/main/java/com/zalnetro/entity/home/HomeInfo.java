/*
 * Home page response. The policy list sits under data, and its entries reuse the policy entry
 * fields.
 */
package com.zalnetro.entity.home;

import java.util.List;

/**
 * 首页数据
 */
public class HomeInfo {
	private HomeData data;

	public HomeData getData() {
		return data;
	}

	/** 首页政策列表 */
	public static class HomeData {
		private List<HomePolicyList> policyList;

		public List<HomePolicyList> getPolicyList() {
			return policyList;
		}
	}
}
