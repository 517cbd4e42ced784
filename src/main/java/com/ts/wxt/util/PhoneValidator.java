/*
 * Checks a phone string against a whole-string regular expression; null gives false instead of
 * throwing.
 */
package com.ts.wxt.util;

/**
 * 手机号校验
 */
public final class PhoneValidator {

	/**
	 * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
