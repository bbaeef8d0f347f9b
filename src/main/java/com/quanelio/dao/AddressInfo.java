/*
 * Mutable bean of five string fields, each reached through a plain getter and setter with no
 * checks; unset fields stay null, so readers must allow for null.
 */
package com.quanelio.dao;

public class AddressInfo {
	private String avatar;
	private String contents;
	private String username;
	private String orderId;
	private String status;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
