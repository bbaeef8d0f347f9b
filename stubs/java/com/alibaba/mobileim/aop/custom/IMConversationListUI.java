// Stand-in for the IM SDK's conversation-list look hooks.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;

public abstract class IMConversationListUI {
	public IMConversationListUI(Pointcut pointcut) {
	}

	public abstract void setCustomTitleProgressBar(Fragment fragment, View progressBar, boolean isConnecting);

	public abstract boolean needHideTitleView(Fragment fragment);

	public abstract boolean needHideNullNetWarn(Fragment fragment);

	public abstract String getCustomTopConversationColor();

	public abstract boolean enableSearchConversations(Fragment fragment);
}
