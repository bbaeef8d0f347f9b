// Stand-in for the IM library's process helper: the TCMS service runs in the process "<package>:TcmsService".
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {
	private static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static boolean isTCMSServiceProcess(Context context) {
		String name = Application.getProcessName();
		return name != null && name.equals(context.getPackageName() + ":TcmsService");
	}
}
