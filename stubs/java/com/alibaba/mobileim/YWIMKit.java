// Stand-in for the IM SDK's kit of one user: core, login service, chat screen and conversation list.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class YWIMKit {
	private final String userId;
	private final String appKey;
	private final YWIMCore core;

	YWIMKit(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
		core = new YWIMCore(this);
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public YWIMCore getLoginService() {
		return core;
	}

	public Intent getChattingActivityIntent(String peerId) {
		return new Intent(YWAPI.app, ChattingActivity.class).putExtra("self", userId).putExtra("peer", peerId);
	}

	public Fragment getConversationFragment() {
		Bundle args = new Bundle();
		args.putString("self", userId);
		Fragment fragment = new ConversationListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
