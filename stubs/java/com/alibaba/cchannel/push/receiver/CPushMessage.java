// Stand-in for a received push message.
package com.alibaba.cchannel.push.receiver;

public class CPushMessage {
	private final String title;
	private final byte[] content;

	public CPushMessage(String title, byte[] content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public byte[] getContent() {
		return content;
	}
}
