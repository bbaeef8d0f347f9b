// Stand-in for the IM SDK's chat screen: the P2P conversation of the kit's user ("self") with "peer", built in
// code and run through the registered page hooks, which get the small support Fragment hosted here.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

public class ChattingActivity extends FragmentActivity {
	private final Fragment fragment = new Fragment();
	private YWIMKit kit;
	private YWConversation conversation;
	private IMChattingPageUI ui;
	private IMChattingPageOperateion op;
	private LinearLayout messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kit = YWAPI.kits.get(getIntent().getStringExtra("self"));
		conversation = kit.getIMCore().getConversationService().getConversation(getIntent().getStringExtra("peer"));
		ui = Pointcut.get(IMChattingPageUI.class);
		op = Pointcut.get(IMChattingPageOperateion.class);
		getSupportFragmentManager().beginTransaction().add(fragment, "chatting").commit();
		getSupportFragmentManager().executePendingTransactions();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (ui.getChattingBackgroundResId() != 0) {
			root.setBackgroundResource(ui.getChattingBackgroundResId());
		}
		if (!ui.needHideTitleView(fragment, conversation)) {
			root.addView(ui.getCustomTitleView(fragment, this, getLayoutInflater(), conversation),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
		}
		messages = new LinearLayout(this);
		messages.setOrientation(LinearLayout.VERTICAL);
		messages.setTag("messages");
		ScrollView scroll = new ScrollView(this);
		scroll.addView(messages);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout replyBar = new LinearLayout(this);
		replyBar.setTag("replybar");
		for (final ReplyBarItem item : op.getReplybarItems(fragment, conversation)) {
			Button button = new Button(this);
			button.setText(item.getItemLabel());
			button.setCompoundDrawablesWithIntrinsicBounds(0, item.getItemImageRes(), 0, 0);
			button.setOnClickListener(v -> op.onReplyBarItemClick(fragment, item, conversation));
			replyBar.addView(button);
		}
		root.addView(replyBar);

		LinearLayout input = new LinearLayout(this);
		final EditText text = new EditText(this);
		input.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(v -> {
			if (text.length() > 0) {
				send(YWMessageChannel.createTextMessage(text.getText().toString()));
				text.setText("");
			}
		});
		input.addView(send);
		root.addView(input);
		setContentView(root);

		conversation.setChangeListener(this::refresh);
		refresh();
		String first = op.messageToSendWhenOpenChatting(fragment, conversation);
		if (first != null) {
			send(YWMessageChannel.createTextMessage(first));
		}
		YWMessage firstMessage = op.ywMessageToSendWhenOpenChatting(fragment, conversation);
		if (firstMessage != null) {
			send(firstMessage);
		}
	}

	private void send(YWMessage message) {
		conversation.getMessageSender().sendMessage(message, 120, null);
	}

	private void refresh() {
		messages.removeAllViews();
		for (final YWMessage message : conversation.getMessageLoader().getMessages()) {
			boolean mine = kit.getUserId().equals(message.getAuthorUserId());
			TextView row = new TextView(this);
			row.setText(message.getSummary());
			row.setGravity(mine ? Gravity.END : Gravity.START);
			row.setBackgroundResource(mine ? ui.getRightTextMsgBackgroundResId() : ui.getLeftTextMsgBackgroundResId());
			row.setOnClickListener(v -> onClick(message, mine));
			row.setOnLongClickListener(v -> onLongClick(message));
			messages.addView(row);
		}
	}

	private void onClick(YWMessage message, boolean mine) {
		if (message.getSubType() == YWMessage.CUSTOM) {
			op.onCustomMessageClick(fragment, message);
		} else if (message.getSubType() == YWMessage.GEO) {
			op.onGeoMessageClick(fragment, message);
		} else if (op.onMessageClick(fragment, message)) {
			return;
		} else if (URLUtil.isNetworkUrl(message.getContent())) {
			op.onUrlClick(fragment, message, message.getContent(), conversation);
		} else if (!mine) {
			IYWContactHeadClickCallback profile = kit.getIMCore().getContactService().getContactHeadClickCallback();
			Intent intent = profile == null ? null : profile.onShowProfileActivity(message.getAuthorUserId(), kit.getAppKey());
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	private boolean onLongClick(YWMessage message) {
		if (message.getSubType() == YWMessage.CUSTOM) {
			op.onCustomMessageLongClick(fragment, message);
		} else if (message.getSubType() == YWMessage.GEO) {
			op.onGeoMessageLongClick(fragment, message);
		} else {
			return op.onMessageLongClick(fragment, message);
		}
		return true;
	}
}
