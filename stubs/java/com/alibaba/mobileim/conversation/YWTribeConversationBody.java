// Stand-in for the IM SDK's group conversation body (the stand-in makes no group conversations).
package com.alibaba.mobileim.conversation;

public class YWTribeConversationBody {
	private final YWTribe tribe;

	public YWTribeConversationBody(YWTribe tribe) {
		this.tribe = tribe;
	}

	public YWTribe getTribe() {
		return tribe;
	}
}
