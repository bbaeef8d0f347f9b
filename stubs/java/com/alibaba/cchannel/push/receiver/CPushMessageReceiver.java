// Stand-in for the push receiver base. A broadcast (action com.alibaba.cchannel.push.RECEIVE) carries:
// "type" = "message": "title", "content" (String, passed on as UTF-8 bytes) -> onMessage;
// "type" = "notification": "title", "summary", "extra" (Bundle of strings, optional) -> onNotification.
package com.alibaba.cchannel.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class CPushMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		String title = intent.getStringExtra("title");
		if ("message".equals(type)) {
			String content = intent.getStringExtra("content");
			onMessage(context, new CPushMessage(title,
					content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8)));
		} else if ("notification".equals(type)) {
			Map<String, String> extra = null;
			Bundle bundle = intent.getBundleExtra("extra");
			if (bundle != null) {
				extra = new HashMap<String, String>();
				for (String key : bundle.keySet()) {
					extra.put(key, bundle.getString(key));
				}
			}
			onNotification(context, title, intent.getStringExtra("summary"), extra);
		}
	}

	protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

	protected abstract void onMessage(Context context, CPushMessage message);

	protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

	protected abstract void onNotificationRemoved(Context context, long messageId);

	protected abstract void onChannelStatusChanged(Context context, ChannelStatus channelStatus);
}
