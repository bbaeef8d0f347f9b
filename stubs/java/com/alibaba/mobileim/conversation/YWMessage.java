// Stand-in for the IM SDK's message.
package com.alibaba.mobileim.conversation;

public class YWMessage {
	public static final int TEXT = 1, GEO = 8, CUSTOM = 66;
	private final int subType;
	private final String content;
	private final String summary;
	String authorId;
	String conversationId;

	YWMessage(int subType, String content, String summary) {
		this.subType = subType;
		this.content = content;
		this.summary = summary;
	}

	public int getSubType() {
		return subType;
	}

	public String getContent() {
		return content;
	}

	public String getSummary() {
		return summary;
	}

	public String getAuthorUserId() {
		return authorId;
	}

	public String getConversationId() {
		return conversationId;
	}
}
