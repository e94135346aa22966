/*
 * Extends Logger with a warning level, and with logException, which only passes its arguments on
 * to report.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

public class SdkLog extends Logger {
	public static void warn(String tag, String method, String msg) {
		Log.w(tag, method + ": " + msg);
	}

	public static void logException(String tag, String method, String type, String msg, Throwable e, int code, String version) {
		report(tag, method, type, msg, e, code, version);
	}
}
