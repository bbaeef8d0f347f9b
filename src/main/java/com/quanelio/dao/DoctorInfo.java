/*
 * Mutable bean for one notice entry, holding ids that link it to a user, a request and an order,
 * display text and avatar, a type string, an int creation time and a read flag. Access is through
 * plain getters and setters with no checks; strings stay null, createTime 0 and read false until
 * set.
 */
package com.quanelio.dao;

public class DoctorInfo {
	private String noticeId;
	private String userId;
	private String avatar;
	private String content;
	private String username;
	private String type;
	private String requestId;
	private String orderId;
	/**
	 * Held as int, unlike the long date in AccountInfo, so it cannot hold values beyond
	 * Integer.MAX_VALUE.
	 */
	private int createTime;
	private boolean read;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
