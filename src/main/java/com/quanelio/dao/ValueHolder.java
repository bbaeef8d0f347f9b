/*
 * Wraps a single string value that callers can only read through its getter.
 */
package com.quanelio.dao;

public class ValueHolder {
	private String value;

	public String getValue() {
		return value;
	}
}
