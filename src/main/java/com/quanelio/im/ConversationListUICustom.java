/*
 * Customizes the conversation list page through the kit's hook. It hides the title bar and the
 * no-network warning, turns conversation search off, leaves the connecting progress bar untouched
 * and returns a fixed hex color for top conversations.
 */
package com.quanelio.im;

import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

public class ConversationListUICustom extends IMConversationListUI{
	
	/**
	 * Empty body: the progress bar is left exactly as the kit supplies it, whatever isConnecting
	 * is.
	 */
	@Override
	public void setCustomTitleProgressBar(final Fragment fragment, View progressBar,
			boolean isConnecting) {
	}
	
	@Override
	public boolean needHideTitleView(final Fragment fragment) {
		return true;
	}
	
	@Override
	public boolean needHideNullNetWarn(final Fragment fragment) {
		//返回true表示会话列表页将不出现无网络提示
		return true;
	}
	
	@Override
	public String getCustomTopConversationColor() {
		return "#e1f5fe";
	}
	
	@Override
	public boolean enableSearchConversations(final Fragment fragment) {
		//返回true表示支持搜索
		return false;
	}		
	
	public ConversationListUICustom(Pointcut pointcut) {
		super(pointcut);		
	}	
}
