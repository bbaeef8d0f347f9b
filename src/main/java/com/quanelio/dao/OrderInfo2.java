/*
 * Mutable bean for one reply, holding the author's avatar and name, the content, an int creation
 * time, a second user name and a reply id; HomePageDao keeps a list of these.
 */
package com.quanelio.dao;

// A reply.
public class OrderInfo2 {
	private String avatar;
	private String content;
	/**
	 * Held as int, so it can hold at most Integer.MAX_VALUE; it stays 0 until setCreateTime runs.
	 */
	private int createTime;
	private String username;
	private String pusername;
	private String replyId;
	private String userId;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPusername(String pusername) {
		this.pusername = pusername;
	}

	public String getPusername() {
		return pusername;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
