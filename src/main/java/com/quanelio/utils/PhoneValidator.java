/*
 * matches tests the whole string, so a number with spaces or a country prefix is rejected.
 */
package com.quanelio.utils;

public final class PhoneValidator {
	/**
	 * 11位、以1开头的手机号
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
