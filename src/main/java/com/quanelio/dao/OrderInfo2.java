package com.quanelio.dao;

// A reply: set under its JSON names, read by the adapters under the getter names.
public class OrderInfo2 {
	private String avatar;
	private String content;
	private int createTime;
	private String username;
	private String pusername;
	private String replyId;
	private String userId;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreatedAt() {
		return avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return content;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getCount() {
		return createTime;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getStatus() {
		return username;
	}

	public void setPusername(String pusername) {
		this.pusername = pusername;
	}

	public String getUpdatedAt() {
		return pusername;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getTitle() {
		return replyId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
