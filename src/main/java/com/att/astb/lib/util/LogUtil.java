package com.att.astb.lib.util;

import android.util.Log;

/**
 * The SDK's log calls; they log the way SdkUtils.logMessage does.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void LogMe(String message) {
		SdkUtils.logMessage(message);
	}

	public static void logException(String message, Throwable e) {
		SdkUtils.logMessage(message + "\n" + Log.getStackTraceString(e));
	}
}
