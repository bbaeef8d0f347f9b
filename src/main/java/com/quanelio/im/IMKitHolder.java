/*
 * Process-wide singleton that owns the IM kit and the app's view of login state. init must run
 * first, from the application, to store the Application, initialize the SDK and register the
 * customization classes. initKit then creates the kit for a user and attaches a single connection
 * listener; login and logout do nothing until a kit exists. needRelogin and loginState are shared
 * with IMManager and LoginStateChecker, which read them to decide on automatic re-login.
 */
package com.quanelio.im;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.wxlib.util.SysUtil;
import com.quanelio.utils.LogUtils;

public final class IMKitHolder {
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static IMKitHolder instance = new IMKitHolder();
	public static IMKitHolder getInstance() {
		return instance;
	}
	private Application application;
	private YWIMKit kit;
	public YWIMKit getKit(){
		return kit;
	}
 	/**
 	 * A single listener instance lets initKit remove it before adding it, so repeated initKit
 	 * calls never register it twice on the same core.
 	 */
 	private KitConnectionListener connectionListener = new KitConnectionListener();

	/**
	 * Holds the last app key given to initKit and stays empty until then.
	 */
	public String appKey = "";//用户app key
	public void initKit(String userId,String appKey){
        // application is only set by init, so init has to run before this.
        SysUtil.setApplication(application);
        // In the TCMS service process nothing is created: kit keeps its previous value, possibly
        // null, and needRelogin is not touched.
        if (SysUtil.isTCMSServiceProcess(application)) {
            return ;
        }
        kit = YWAPI.getIMKitInstance(userId,appKey);
        this.appKey = appKey;
        // Each initKit re-enables automatic re-login, undoing an earlier logout or forced
        // disconnect.
        needRelogin = true;
        if(null != kit) {
            YWIMCore imCore = kit.getIMCore();
            //监听连接状态
            imCore.removeConnectionListener(connectionListener);
            imCore.addConnectionListener(connectionListener);
        }
    }
	
	/**
	 * Starts true. A successful logout or a -3 disconnect clears it; the next login's initKit sets
	 * it back.
	 */
	private boolean needRelogin = true;

	public boolean isNeedRelogin(){
		return needRelogin;
	}
	
	public void clearNeedRelogin(){
		needRelogin = false;
	}
	
	/**
	 * Starts idle; IMManager's login success sets success, logout success sets idle and a -3
	 * disconnect sets disconnect.
	 */
	private YWLoginState loginState = YWLoginState.idle;

	public YWLoginState getLoginState(){
		return loginState;
	}
	
	public void setLoginState(YWLoginState value){
		loginState = value;
	}
	
	public void init(Application app) {
		application = app;
		YWAPI.init(app, "YOUR_OPENIM_APPKEY");
		Pointcut.register(ChattingUICustom.class, ChattingOperationCustom.class, ConversationListUICustom.class);
		NotificationInitHelper.init();
	}

	public void login(String userId, String pwd, String appKey,
			IWxCallback viewCallback) {
		if (null != kit) {
 			YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, pwd);
			// With an empty app key the login param is switched to server type 0 and password type
			// pwd before the login call.
			if (TextUtils.isEmpty(appKey)) {
				loginParam.setServerType(0);
				loginParam.setPwdType(YWPwdType.pwd);
			}
			kit.getLoginService().login(loginParam, viewCallback);
 		}
	}
	
	/**
	 * Only the success callback changes state; after a failed logout needRelogin and loginState
	 * keep their values.
	 */
	public void logout(){
		if (null != kit) {	
			kit.getLoginService().logout(new IWxCallback() {
			
				@Override
				public void onSuccess(Object... arg0) {
					IMKitHolder.getInstance().clearNeedRelogin();
					IMKitHolder.getInstance().setLoginState(YWLoginState.idle);
				}
			
				@Override
				public void onProgress(int arg0) {
					
				}
			
				@Override
				public void onError(int errCode, String description) {
					
				}
			});
 		}
	}

	private final class KitConnectionListener implements IYWConnectionListener {
		@Override
		public void onDisconnect(final int reason, final String errorInfo) {
			// Only reason -3 is handled; any other reason leaves both needRelogin and loginState
			// unchanged.
			if (reason == -3) {
				IMKitHolder.getInstance().clearNeedRelogin();
				loginState = YWLoginState.disconnect;
				// Uses ZaiApplication's static context, which onCreate sets only in the main
				// process.
				Toast.makeText(ZaiApplication.getContext(), "被登出了", Toast.LENGTH_LONG).show();
			    LogUtils.info(reason + "被登出了");
			}
		}
		@Override
		public void onReConnecting() {

		}

		@Override
		public void onReConnected() {

		}
	}
}
