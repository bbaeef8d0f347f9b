// Stand-in for the IM SDK's entry point: one kit per user in memory, message delivery between them, and the
// notification shown to a logged-in receiver.
package com.alibaba.mobileim;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.HashMap;
import java.util.Map;

public final class YWAPI {
	static Application app;
	static final Map<String, YWIMKit> kits = new HashMap<>();
	private static YWIMKit current;
	private static boolean logOutput;
	private static Class<?> notificationActivity;

	public static void init(Application application, String appKey) {
		app = application;
	}

	/** The user's kit, made on first use; it becomes the current one. */
	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		current = kits.computeIfAbsent(userId, id -> new YWIMKit(id, appKey));
		return current;
	}

	public static YWIMKit getIMKitInstance() {
		return current;
	}

	public static void enableSDKLogOutput(boolean enable) {
		logOutput = enable;
	}

	static void log(String text) {
		if (logOutput) {
			Log.i("YWAPI", text);
		}
	}

	/** The activity a tap on a message notification opens. */
	public static void setNotificationActivity(Class<?> activity) {
		notificationActivity = activity;
	}

	/** Hands a sent message to the receiver's kit, if the receiver has one. */
	public static void deliver(String toUserId, YWMessage message) {
		YWIMKit to = kits.get(toUserId);
		log("deliver to " + toUserId);
		if (to == null) {
			return;
		}
		to.getIMCore().getConversationService().getConversation(message.getAuthorUserId()).receive(message);
		if (notificationActivity != null && to.getIMCore().getLoginState() == YWLoginState.success) {
			NotificationManager manager = app.getSystemService(NotificationManager.class);
			manager.createNotificationChannel(new NotificationChannel("im", "消息", NotificationManager.IMPORTANCE_DEFAULT));
			PendingIntent tap = PendingIntent.getActivity(app, 0, new Intent(app, notificationActivity), PendingIntent.FLAG_IMMUTABLE);
			manager.notify(message.getConversationId().hashCode(), new Notification.Builder(app, "im")
					.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(message.getAuthorUserId())
					.setContentText(message.getSummary()).setContentIntent(tap).setAutoCancel(true).build());
		}
	}
}
