// Stand-in for the IM SDK's custom message body.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
	String content;
	String summary;

	public void setContent(String content) {
		this.content = content;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
