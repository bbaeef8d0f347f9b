// Stand-in for the IM SDK's group.
package com.alibaba.mobileim.conversation;

public class YWTribe {
	private final String name;

	public YWTribe(String name) {
		this.name = name;
	}

	public String getTribeName() {
		return name;
	}
}
