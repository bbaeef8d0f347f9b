package com.quanelio.dao;

public class MediaInfo {
	private String userId;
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

	// AppState.isAgent() reads the doctor flag ("1") under this name.
	public String getPath() {
		return isDoctor;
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

	public void setIdentityAuth(String identityAuth) {
		this.authStatus = identityAuth;
	}

	public int getNoticeNum() {
		return noticeNum;
	}

	public void setNoticeNum(int noticeNum) {
		this.noticeNum = noticeNum;
	}

	public void setNotice(int notice) {
		this.noticeNum = notice;
	}

	public void setNoticeCount(int noticeCount) {
		this.noticeNum = noticeCount;
	}

	public int getUnreadCount() {
		return noticeNum;
	}
}
