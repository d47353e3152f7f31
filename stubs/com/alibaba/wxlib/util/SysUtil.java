// Stand-in for the OpenIM SDK's process utilities.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

	private static Application application;

	public static void setApplication(Application app) {
		application = app;
	}

	public static Application getApplication() {
		return application;
	}

	public static boolean isTCMSServiceProcess(Context context) {
		String name = Application.getProcessName();
		return name != null && name.endsWith(":TcmsService");
	}
}
