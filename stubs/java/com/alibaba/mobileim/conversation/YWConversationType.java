// Stand-in for the IM SDK's conversation types.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
	P2P, Tribe, SHOP;

	public int getValue() {
		return ordinal();
	}
}
