/*
 * Static facade over IMKitHolder that the rest of the app uses to log in to IM, read login state,
 * open chats and get the push device id. attachContext stores the context used to start chat
 * activities, so it must come before openChattingActivity. loginIM creates the kit and installs
 * contact callbacks, then runs the login on a new background thread. Login success is written into
 * the shared login state that LoginStateChecker polls.
 */
package com.quanelio.im;

import android.content.Context;
import android.content.Intent;

import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.sdk.android.AlibabaSDK;
import com.quanelio.utils.LogUtils;

public final class IMManager {
	static Context appContext;
	/**
	 * Read at class load; IMKitHolder creates its instance eagerly, so this is never null.
	 */
	static IMKitHolder kitHolder = IMKitHolder.getInstance();
	private static IMManager instance = new IMManager();
	public static IMManager attachContext(Context mainContext) {
		appContext = mainContext;
		return instance;
	}
	
	public static IMManager getInstance() {
		return instance;
	}
	public static YWIMKit getKit() {
		// Falls back to the SDK's parameterless kit whenever initKit has not produced one.
		return kitHolder.getKit() == null ? YWAPI
				.getIMKitInstance() : kitHolder.getKit();
	}
	public static boolean isNeedRelogin(){
		return kitHolder.isNeedRelogin();
	}
	public static YWLoginState getLoginState(){
		return kitHolder.getLoginState();
	}
	public static void login(String userId,String userPswd,IWxCallback viewCallback){
		// The app key is non-empty, so login skips the server-type and password-type overrides.
		kitHolder.login(userId, userPswd, "YOUR_OPENIM_APPKEY", viewCallback);
	}
	public void loginIM(final String userId,final String password){
		// Order matters: the kit must exist before initContactCallbacks reads it through getKit,
		// or the callbacks land on the fallback kit.
		kitHolder.initKit(userId,"YOUR_OPENIM_APPKEY");
		UserProfileHelper.initContactCallbacks();
		// Each loginIM call starts a new thread; nothing here stops two logins from running at
		// once.
		new Thread( new Runnable(){
			@Override
			public void run() {
				LogUtils.error("loginIM.start");
				login(userId,password , new IWxCallback() {
					
					@Override
					public void onSuccess(Object... arg0) {
						LogUtils.error("loginIM.onSuccess");
						kitHolder.setLoginState(YWLoginState.success);
						LogUtils.error("loginIM.state:" + kitHolder.getLoginState());
					}
					
					@Override
					public void onProgress(int arg0) {
						
					}
					
					// Errors are only logged, so loginState keeps its earlier value and
					// LoginStateChecker keeps counting it as a miss unless it was already success.
					@Override
					public void onError(int code,final String info) {
						LogUtils.error("onError:" + code + ":" + info);
					}
				});
				LogUtils.error("loginIM.end");
			}
		}).start();
	}
	public static void logout(){
		kitHolder.logout();
	}
	public static void openChattingActivity(String userId){
		Intent intent = getKit().getChattingActivityIntent(userId);
		// Relies on attachContext having stored appContext beforehand.
		appContext.startActivity(intent);
	}
    public static String getDeviceId(){
    	// Stays the empty string when the push service lookup or getDeviceID throws.
    	String deviceId="";
    	try {
    		LogUtils.info("→_→ 设备Id"+AlibabaSDK.getService(CloudPushService.class).getDeviceID());
    		deviceId= AlibabaSDK.getService(CloudPushService.class).getDeviceID();
		} catch (Exception e) {
			 LogUtils.info("→_→ 设备Id c"+e.toString());
			e.printStackTrace();
		}
    	return deviceId;
    }
}
