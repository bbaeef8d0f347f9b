/*
 * Holds a main-looper Handler and numeric codes for P2P and tribe message notifications.
 */
package com.quanelio.im;

import android.os.Handler;
import android.os.Looper;

/**
 * 消息通知管理器
 *
 */
public final class Notification{
	private  static Handler mainHandler = new Handler(Looper.getMainLooper());
	interface NotificationType {
		long P2PMessage = 1;
		long TribeMessage = 2;
	}
}
