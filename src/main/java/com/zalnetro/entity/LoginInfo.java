/*
 * Login response. It nests a token and a user record under data; the user record holds the id,
 * name, phone, avatar URL, card number, person number and binding status.
 */
package com.zalnetro.entity;

/**
 * 登录结果
 */
public class LoginInfo {
	private LoginData data;

	public LoginData getData() {
		return data;
	}

	/** 令牌和用户 */
	public static class LoginData {
		private String token;
		private User user;

		public String getToken() {
			return token;
		}

		public User getUser() {
			return user;
		}
	}

	/** 用户, bindStatus "0" 已绑定, "1" 未绑定 */
	public static class User {
		private int id;
		private String userName;
		private String phone;
		private String avatarUrl;
		private String healthCardNo;
		private String personNo;
		/**
		 * Held as a string, so compare it with equals, not ==.
		 */
		private String bindStatus;

		public int getId() {
			return id;
		}

		public String getUserName() {
			return userName;
		}

		public String getPhone() {
			return phone;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public String getHealthCardNo() {
			return healthCardNo;
		}

		public String getPersonNo() {
			return personNo;
		}

		public String getBindStatus() {
			return bindStatus;
		}
	}
}
