/*
 * Configures the crash reporting library with the channel and version passed in, and forwards a
 * user ID to it for later reports.
 */
package com.veldavia.common.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReportBugly
{
	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 * @param context
	 * @param channelName
	 * @param version
	 * 
	 */
	public static void initSDK(Activity activity, Context context, String channelName, String version)
	{
		String buglyAppId = "YOUR_BUGLY_APP_ID";
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setAppChannel(channelName);
		strategy.setAppVersion(version);
		// The strategy must be fully set before initCrashReport receives it; the delay value 5000
		// is passed through unchanged.
		strategy.setAppReportDelay(5000);
		CrashReport.initCrashReport(context, buglyAppId, true, strategy);
		Log.e("bugly", "bugly argc is " + channelName + "," + version);
	}

	/**
	 * 设置用户id
	 * 
	 * @param user
	 * 
	 */
	public static void setUserId(String user)
	{
		CrashReport.setUserId(user);
	}
}
