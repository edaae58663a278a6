/*
 * Validates mainland mobile numbers and email addresses with precompiled regular expressions. Null
 * input returns false.
 */
package com.alvatix.hytools.StringUtils.Format.impl;

import java.util.regex.Pattern;

/**
 * 字符串格式校验。
 */
public class HYFormatImpl {

	/**
	 * 11 digits: a 1, then a digit 3 to 9, then 9 more. "13912345678" passes and "12912345678"
	 * fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 大陆手机号：1 开头的 11 位数字 */
	public boolean isMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
