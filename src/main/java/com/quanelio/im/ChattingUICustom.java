/*
 * Customizes the chat page through the IM kit's chatting-page hook with fixed drawables for left
 * and right text and image bubbles, rounded chat images, no chat background resource and a custom
 * title bar. The class keeps no state of its own; the kit calls these overrides after
 * IMKitHolder.init registers the class with Pointcut. getCustomTitleView inflates a title layout
 * and picks the title text by conversation kind. It wires the back text to finish the hosting
 * fragment's activity and shows the title button only for Tribe conversations.
 */
package com.quanelio.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.quanelio.R;

public class ChattingUICustom extends IMChattingPageUI{
	
	@Override
	public int getLeftTextMsgBackgroundResId() {
		return R.drawable.chatfrom_bg;
	}

	@Override
	public int getRightTextMsgBackgroundResId() {
		return R.drawable.chatto_bg;
	}

	@Override
	public int getLeftImageMsgBackgroundResId() {
		return R.drawable.chatfrom_img_bg;
	}

	@Override
	public int getRightImageMsgBackgroundResId() {
		return R.drawable.chatto_img_bg;
	}
	
	@Override
	public boolean needRoundChattingImage() {
		return true;
	}
	
	@Override
	public float getRoundRadiusDps() {
		// Corner radius in dp, applied to chat images while needRoundChattingImage returns true.
		return 12.6f;
	}
	
	@Override
	public int getChattingBackgroundResId() {
		// Returns 0, which is not a valid Android resource id, instead of naming a drawable.
		return 0;
	}

	@Override
	public boolean needHideTitleView(final Fragment fragment,
			YWConversation conversation) {
		// Returns false for every fragment and conversation, so the title area is never hidden by
		// this hook.
		return false;
	}

	/**
	 * 返回自定义chattingFragment顶部标题View
	 * @param inflater 		LayoutInflater
	 * @param conversation   当前会话对象 
	 */
	@Override
	public View getCustomTitleView(final Fragment fragment, Context contxt, LayoutInflater inflater, YWConversation conversation) {
	    // Inflating with a null parent means the layout root's own layout params are not applied
	    // here; the caller attaches the returned view.
	    View customTitleView = inflater.inflate(R.layout.im_chatting_title, null);

	    //自定义设置标题栏背景
        customTitleView.setBackgroundColor(Color.parseColor("#00b4ff"));

	    //自定义标题文案
	    TextView conversationHeader = (TextView) customTitleView.findViewById(R.id.title);
	    // Stays null when the conversation matches none of the P2P, tribe-body or SHOP branches,
	    // and is then passed to setText as null.
	    String conversationName = null;
	    // In a P2P chat the contact's own show name wins; the cross-app profile callback is asked
	    // only when that name is empty.
	    if(conversation.getConversationType() == YWConversationType.P2P) {
	        YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
	        if(!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
	            conversationName = conversationBody.getContact().getShowName();
	        } else {
	            IYWCrossContactProfileCallback crossContactProfileCallback = WXAPI.getInstance().getCrossContactProfileCallback();
	            if(crossContactProfileCallback != null) {
	                // The lookup is keyed by both the contact's user id and app key, and may
	                // return null or a contact with an empty name.
	                IYWContact crossContact = crossContactProfileCallback.onFetchContactInfo(conversationBody.getContact().getUserId(), conversationBody.getContact().getAppKey());
	                if(crossContact != null && !TextUtils.isEmpty(crossContact.getShowName())) {
	                    conversationName = crossContact.getShowName();
	                }
	            }
	        }
	        // Every P2P path that found no name ends with an empty title rather than null.
	        if(TextUtils.isEmpty(conversationName)) {
	            conversationName = "";
	        }
	    } else if(conversation.getConversationBody() instanceof YWTribeConversationBody) {
	        conversationName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
	        if(TextUtils.isEmpty(conversationName)) {
	            // An empty tribe name falls back to a fixed default title.
	            conversationName = "自定义的群标题";
	        }
	    } else if(conversation.getConversationType() == YWConversationType.SHOP) {
            // SHOP conversations show a shortened form of the conversation id built by
            // AccountUtils.
            conversationName = AccountUtils.getShortUserID(conversation.getConversationId());
        }

	    conversationHeader.setText(conversationName);
	    conversationHeader.setTextColor(Color.parseColor("#FFFFFF"));
	    // Size 15 is in scaled pixels, TextView's default unit for this call.
	    conversationHeader.setTextSize(15);

	    //顶部返回按钮处理
	    TextView titleBack = (TextView) customTitleView.findViewById(R.id.back);
	    titleBack.setTextColor(Color.parseColor("#FFFFFF"));
	    titleBack.setTextSize(15);
        // Puts the back-arrow drawable to the left of the text at the drawable's intrinsic size.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.im_common_back_btn_white, 0, 0, 0);
        titleBack.setGravity(Gravity.CENTER_VERTICAL);
	    titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                Activity activity = fragment.getActivity();
                activity.finish();
            }
        });

        ImageView titleButton = (ImageView) customTitleView.findViewById(R.id.title_button);
        // Only Tribe conversations get the title button and its listener.
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            titleButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE also frees the button's space in the title bar.
            titleButton.setVisibility(View.GONE);
        }
	    return customTitleView;
	}
	
	public ChattingUICustom(Pointcut pointcut) {
		super(pointcut);
	}
	
	@Override
	/* 自定义图片预览标题栏按钮事件 */
	public boolean onImagePreviewTitleButtonClick(final Fragment fragment, final YWMessage message) {
		// Shows a short toast and returns true for every click, whatever the message.
		Toast.makeText(fragment.getActivity(), "你点击了该按钮~", Toast.LENGTH_SHORT).show();
		return true;
	}	
}
