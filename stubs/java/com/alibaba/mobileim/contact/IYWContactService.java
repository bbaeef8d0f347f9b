// Stand-in for the IM SDK's contact service of one kit: contacts kept in memory and the app's callbacks.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IYWContactService {
	private final String appKey;
	private final Map<String, IYWContact> contacts = new HashMap<>();
	private IYWContactHeadClickCallback headClickCallback;
	private IYWContactProfileCallback profileCallback;

	public IYWContactService(String appKey) {
		this.appKey = appKey;
	}

	public IYWContact getContact(String userId) {
		return contacts.computeIfAbsent(userId, id -> new YWContact(id, appKey));
	}

	public void fetchUserProfile(List<String> userIds, String appKey, IWxCallback callback) {
		List<IYWContact> list = new ArrayList<>();
		for (String id : userIds) {
			list.add(getContact(id));
		}
		callback.onSuccess(list);
	}

	public void setContactHeadClickCallback(IYWContactHeadClickCallback callback) {
		headClickCallback = callback;
	}

	public IYWContactHeadClickCallback getContactHeadClickCallback() {
		return headClickCallback;
	}

	public void setContactProfileCallback(IYWContactProfileCallback callback) {
		profileCallback = callback;
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return profileCallback;
	}
}
