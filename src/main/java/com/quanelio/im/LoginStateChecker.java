/*
 * Polls the shared IM login state on a Timer and logs in again after repeated misses.
 * startChecking cancels any running task and schedules a new one to run at once and then every 30
 * seconds. Each run resets failCount on success and otherwise increments it. Once failCount
 * exceeds maxFailures, a re-login is tried if a user is known and needRelogin is set.
 */
package com.quanelio.im;

import com.alibaba.mobileim.login.YWLoginState;
import com.quanelio.global.AppState;
import com.quanelio.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public final class LoginStateChecker {
	private static LoginStateChecker instance = new LoginStateChecker();

	public static LoginStateChecker getInstance() {
		return instance;
	}

	/**
	 * One Timer thread runs every check, so two checks never overlap.
	 */
	private Timer timer = new Timer();
	private LoginCheckTask checkTask;
	private int failCount = 0;
	private int maxFailures = 2;

	public void startChecking() {
		if (checkTask != null) {
			checkTask.cancel();
		}
		checkTask = new LoginCheckTask();
		timer.schedule(checkTask, 0, 30 * 1000);
	}

	final class LoginCheckTask extends TimerTask {
		public void run() {
			try {
				LogUtils.error("checkIMLoginState:" + String.valueOf(YWLoginState.success) + "-" + IMManager.getInstance().getLoginState());
				if (IMManager.getInstance().getLoginState() == YWLoginState.success) {
					failCount = 0;
				} else {
					failCount++;
				}
				// 连续多次检查未登录时重新登录
				if (failCount > maxFailures) {
					if (AppState.userInfo != null && IMManager.getInstance().isNeedRelogin()) {
						IMManager.getInstance().loginIM(AppState.userInfo.getUserId(), AppState.defaultPin);
					}
					failCount = 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
