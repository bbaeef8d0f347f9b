/*
 * Application subclass that starts the IM stack and other SDKs in the main process and tracks live
 * activities so it can exit. onCreate sets the SysUtil application first, then, outside the TCMS
 * service process, stores the static context, calls CrashHandler.getInstance, initializes
 * IMKitHolder, enables SDK logging, starts the async one-SDK init and initializes ShareSDK. The
 * push cloud channel is registered only from the one-SDK init success callback, so it starts after
 * that init completes. Any exception in onCreate is swallowed.
 */
package com.quanelio.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.CloudChannelEnv;
import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;
import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.Environment;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.quanelio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ZaiApplication extends Application{
	private List<Activity> activities = new ArrayList<Activity>();
	private static ZaiApplication Instance;

	public ZaiApplication() {
	}

	public static ZaiApplication getInstance() {
		if (Instance == null)
			Instance = new ZaiApplication();
		return Instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every activity in the list: those added and not yet destroyed.
	 */
	public void exit() {
		// Finishes every activity still in the list but leaves the list itself unchanged;
		// removeActivity is what drops entries.
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * Assigned only in the main process; in the TCMS service process it stays null.
	 */
	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			LogUtils.error("Application.oncreate()");

			// Must come before isTCMSServiceProcess, the same order IMKitHolder.initKit uses.
			SysUtil.setApplication(this);

			// The TCMS service process skips all of the setup below.
			if (!SysUtil.isTCMSServiceProcess(this)) {
				sContext = getApplicationContext();
				CrashHandler.getInstance();
				// 初始化im
				IMKitHolder.getInstance().init(ZaiApplication.this);
				// 开启im sdk log输出
				YWAPI.enableSDKLogOutput(true);

				initOneSDK(this);

				ShareSDK.initSDK(this);
			}

		}catch (Exception e) {
		}
	}

	/*
	 * 初始化onesdk，成功后初始化alicloud-channel
	 */
	private void initOneSDK(final Context context){
		// The online environment is set before asyncInit so the init runs against it.
		AlibabaSDK.setEnvironment(Environment.ONLINE);
		AlibabaSDK.asyncInit(context,
				new InitResultCallback() {
					@Override
					public void onSuccess() {
						LogUtils.info("init onesdk success");
						initCloudChannel(context);   
					}

					@Override
					public void onFailure(int code, String message) {
						LogUtils.info("init onesdk failed : " + message);
					}
				});
	}

	private void initCloudChannel(final Context context){
		// Channel environment and timeout config are set before the push service is fetched and
		// registered.
		CloudChannelConstants.ENV = CloudChannelEnv.ONLINE;
		CloudChannelConstants.setCustomConfig("DATA_RESPONSE_TIMEOUT", "300000");

		CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
		// When the push service is unavailable, registration is skipped and only logged.
		if(cloudPushService != null) {
			cloudPushService.register(context, new RunnableCallbackAdapter<Void>() {
				public void onSuccess(Void result) {
					LogUtils.info("init cloudchannel success");
				}
				public void onFailed(Exception e) {
					LogUtils.info("init cloudchannel failed");
				}
			});
		} else {
			LogUtils.info("CloudPushService is null");
		}
	}
}
