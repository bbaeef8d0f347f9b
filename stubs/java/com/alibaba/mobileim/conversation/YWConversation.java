// Stand-in for the IM SDK's conversation: a one-to-one chat of a kit's user with a peer, its messages kept in
// memory; it is also its own message sender and loader.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

public class YWConversation {
	private final YWIMKit kit;
	private final String id;
	private final YWP2PConversationBody body;
	private final List<YWMessage> messages = new ArrayList<>();
	private Runnable listener;

	YWConversation(YWIMKit kit, String id, String peerId) {
		this.kit = kit;
		this.id = id;
		body = new YWP2PConversationBody(kit.getIMCore().getContactService().getContact(peerId));
	}

	public String getConversationId() {
		return id;
	}

	public YWConversationType getConversationType() {
		return YWConversationType.P2P;
	}

	public Object getConversationBody() {
		return body;
	}

	public YWConversation getMessageSender() {
		return this;
	}

	public YWConversation getMessageLoader() {
		return this;
	}

	public List<YWMessage> getMessages() {
		return messages;
	}

	/** Called with no argument whenever the messages change. */
	public void setChangeListener(Runnable listener) {
		this.listener = listener;
	}

	public void sendMessage(YWMessage message, long timeout, IWxCallback callback) {
		message.authorId = kit.getUserId();
		message.conversationId = id;
		receive(message);
		YWAPI.deliver(body.getContact().getUserId(), message);
		if (callback != null) {
			callback.onSuccess(message);
		}
	}

	/** A message arrives in this conversation. */
	public void receive(YWMessage message) {
		messages.add(message);
		changed();
	}

	public void deleteMessage(YWMessage message) {
		messages.remove(message);
		changed();
	}

	private void changed() {
		if (listener != null) {
			listener.run();
		}
	}
}
