// Stand-in for the Alibaba SDK setup: asyncInit keeps the context and reports success on the main thread;
// getService gives the push service once initialised.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.sdk.android.callback.InitResultCallback;

public class AlibabaSDK {
	private static Environment environment;
	private static Context context;
	private static CloudPushService pushService;

	public static void setEnvironment(Environment env) {
		environment = env;
	}

	public static void asyncInit(Context ctx, final InitResultCallback callback) {
		context = ctx.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public static synchronized <T> T getService(Class<T> type) {
		if (type != CloudPushService.class || context == null) {
			return null;
		}
		if (pushService == null) {
			pushService = new CloudPushService(context);
		}
		return type.cast(pushService);
	}
}
