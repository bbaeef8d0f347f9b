// Stand-in for ShareSDK's setup: sharing is not rebuilt, initSDK only keeps the application context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
