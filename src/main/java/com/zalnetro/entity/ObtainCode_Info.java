/*
 * Verification code response: a message and a data string.
 */
package com.zalnetro.entity;

/**
 * 验证码
 */
public class ObtainCode_Info {
	private String message;
	private String data;

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
