// Stand-in for the IM SDK's conversation list of the kit's user ("self" argument), run through the registered
// list hooks; a tap opens the chat screen.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.List;

public class ConversationListFragment extends Fragment {
	private YWIMKit kit;
	private EditText search;
	private LinearLayout rows;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		kit = YWAPI.kits.get(getArguments().getString("self"));
		IMConversationListUI ui = Pointcut.get(IMConversationListUI.class);
		boolean offline = kit.getIMCore().getLoginState() != YWLoginState.success;
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout title = new LinearLayout(getActivity());
		TextView name = new TextView(getActivity());
		name.setText("消息");
		title.addView(name);
		ProgressBar progress = new ProgressBar(getActivity());
		progress.setVisibility(offline ? View.VISIBLE : View.GONE);
		title.addView(progress);
		ui.setCustomTitleProgressBar(this, progress, offline);
		if (!ui.needHideTitleView(this)) {
			root.addView(title);
		}
		if (offline && !ui.needHideNullNetWarn(this)) {
			TextView warn = new TextView(getActivity());
			warn.setText("网络连接不可用");
			root.addView(warn);
		}
		search = new EditText(getActivity());
		search.setHint("搜索");
		search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				refresh();
			}
		});
		if (ui.enableSearchConversations(this)) {
			root.addView(search);
		}
		rows = new LinearLayout(getActivity());
		rows.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(rows);
		root.addView(scroll);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		rows.removeAllViews();
		for (YWConversation conversation : kit.getIMCore().getConversationService().getConversationList()) {
			final String peer = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
			if (!peer.contains(search.getText())) {
				continue;
			}
			List<YWMessage> messages = conversation.getMessages();
			TextView row = new TextView(getActivity());
			row.setText(peer + (messages.isEmpty() ? "" : "：" + messages.get(messages.size() - 1).getSummary()));
			row.setOnClickListener(v -> startActivity(kit.getChattingActivityIntent(peer)));
			rows.addView(row);
		}
	}
}
