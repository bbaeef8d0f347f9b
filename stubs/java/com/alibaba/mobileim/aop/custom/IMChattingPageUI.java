// Stand-in for the IM SDK's chat-page look hooks.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public abstract class IMChattingPageUI {
	public IMChattingPageUI(Pointcut pointcut) {
	}

	public abstract int getLeftTextMsgBackgroundResId();

	public abstract int getRightTextMsgBackgroundResId();

	public abstract int getLeftImageMsgBackgroundResId();

	public abstract int getRightImageMsgBackgroundResId();

	public abstract boolean needRoundChattingImage();

	public abstract float getRoundRadiusDps();

	public abstract int getChattingBackgroundResId();

	public abstract boolean needHideTitleView(Fragment fragment, YWConversation conversation);

	public abstract View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation);

	public abstract boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message);
}
