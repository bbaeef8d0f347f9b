/*
 * Emptiness tests that treat placeholder texts as empty; isEmptyData checks isEmpty first, so null
 * input never reaches its other comparisons.
 */
package com.quanelio.utils;

public final class StringUtils {
	/**
	 * null、空串和"null"都视为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * 空、"null"、"[]"、"{}"都视为没有数据
	 */
	public static boolean isEmptyData(String str) {
		return isEmpty(str) || "[]".equals(str) || "{}".equals(str);
	}
}
