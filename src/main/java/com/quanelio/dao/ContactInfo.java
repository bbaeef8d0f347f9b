/*
 * Mutable bean of four strings, including a request id and a user id, with plain getters and
 * setters; nothing is checked and every field is null until set.
 */
package com.quanelio.dao;

public class ContactInfo {
	private String info;
	private String requestId;
	private String avatar;
	private String userId;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
