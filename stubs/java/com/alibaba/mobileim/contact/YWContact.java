// Stand-in for the IM SDK's contact record: an IM account, shown by its id (the stand-in has no nicknames or avatars).
package com.alibaba.mobileim.contact;

public class YWContact implements IYWContact {
	private final String userId;
	private final String appKey;

	public YWContact(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAvatarPath() {
		return null;
	}

	@Override
	public String getShowName() {
		return userId;
	}

	@Override
	public String getUserId() {
		return userId;
	}
}
