// Stand-in for the IM SDK's conversation manager of one kit.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWIMKit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWConversationService {
	private final YWIMKit kit;
	private final Map<String, YWConversation> conversations = new LinkedHashMap<>();

	public YWConversationService(YWIMKit kit) {
		this.kit = kit;
	}

	public YWConversation getConversationByConversationId(String id) {
		return conversations.get(id);
	}

	/** The conversation with this peer, made on first use; both users' conversations share the id. */
	public YWConversation getConversation(String peerId) {
		String self = kit.getUserId();
		String id = self.compareTo(peerId) < 0 ? self + "-" + peerId : peerId + "-" + self;
		return conversations.computeIfAbsent(id, k -> new YWConversation(kit, k, peerId));
	}

	public List<YWConversation> getConversationList() {
		return new ArrayList<>(conversations.values());
	}
}
