/*
 * Mutable bean that describes a user as strings, with doctor and authentication status kept as
 * text, plus an int notice count; plain getters and setters, nothing checked.
 */
package com.quanelio.dao;

public class MediaInfo {
	private String userId;
	/**
	 * A String rather than a boolean, so callers have to compare its text.
	 */
	private String isDoctor;
	private String sex;
	private String name;
	private String authStatus;
	private int noticeNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsDoctor() {
		return isDoctor;
	}

	public void setIsDoctor(String isDoctor) {
		this.isDoctor = isDoctor;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(String authStatus) {
		this.authStatus = authStatus;
	}

	public int getNoticeNum() {
		return noticeNum;
	}

	public void setNoticeNum(int noticeNum) {
		this.noticeNum = noticeNum;
	}
}
