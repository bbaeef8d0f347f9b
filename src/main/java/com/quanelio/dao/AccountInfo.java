/*
 * Read-only account entry of type, date and money text; the constructor's int date is widened into
 * a long field.
 */
package com.quanelio.dao;

public class AccountInfo {
	private String type;
	private long date;
	private String money;

	public AccountInfo(String type, int date, String money) {
		this.type = type;
		this.date = date;
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public String getMoney() {
		return money;
	}
}
