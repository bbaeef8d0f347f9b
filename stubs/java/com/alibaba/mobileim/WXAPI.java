// Stand-in for the IM SDK's global access point: it serves the current kit.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversationService;

public final class WXAPI {
	private static final WXAPI instance = new WXAPI();

	public static WXAPI getInstance() {
		return instance;
	}

	private YWIMCore core() {
		return YWAPI.getIMKitInstance().getIMCore();
	}

	public YWConversationService getConversationManager() {
		return core().getConversationService();
	}

	/** Null: the stand-in has one app key, so no contacts of other app keys. */
	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return null;
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return core().getContactService().getContactProfileCallback();
	}

	public IYWContact getWXIMContact(String userId) {
		return core().getContactService().getContact(userId);
	}
}
