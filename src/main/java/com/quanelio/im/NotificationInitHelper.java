package com.quanelio.im;

import com.alibaba.mobileim.YWAPI;
import com.quanelio.activity.Notification1Activity;

/**
 * IM notifications: a tap opens Notification1Activity.
 */
public final class NotificationInitHelper {
	public static void init() {
		YWAPI.setNotificationActivity(Notification1Activity.class);
	}
}
