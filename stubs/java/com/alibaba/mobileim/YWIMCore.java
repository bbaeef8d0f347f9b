// Stand-in for the IM SDK's core of one kit. It is also the kit's login service: the login state and the
// connection listeners live here.
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.List;

public class YWIMCore {
	private final IYWContactService contactService;
	private final YWConversationService conversationService;
	private final List<IYWConnectionListener> listeners = new ArrayList<>();
	private YWLoginState loginState = YWLoginState.idle;

	YWIMCore(YWIMKit kit) {
		contactService = new IYWContactService(kit.getAppKey());
		conversationService = new YWConversationService(kit);
	}

	public IYWContactService getContactService() {
		return contactService;
	}

	public YWConversationService getConversationService() {
		return conversationService;
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		listeners.remove(listener);
	}

	public YWLoginState getLoginState() {
		return loginState;
	}

	/** Succeeds for a non-empty user and password; the callback runs on the calling thread. */
	public void login(YWLoginParam param, IWxCallback callback) {
		YWAPI.log("login " + param.getUserId());
		if (TextUtils.isEmpty(param.getUserId()) || TextUtils.isEmpty(param.getPassword())) {
			callback.onError(-1, "账号或密码为空");
			return;
		}
		loginState = YWLoginState.success;
		callback.onSuccess();
	}

	public void logout(IWxCallback callback) {
		loginState = YWLoginState.idle;
		callback.onSuccess();
	}

	/** The connection dropped (reason -3: logged in elsewhere): every connection listener is told. */
	public void disconnect(int reason, String info) {
		YWAPI.log("disconnect " + reason);
		loginState = YWLoginState.disconnect;
		for (IYWConnectionListener listener : new ArrayList<>(listeners)) {
			listener.onDisconnect(reason, info);
		}
	}
}
