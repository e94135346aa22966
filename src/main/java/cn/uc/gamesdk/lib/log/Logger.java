/*
 * Formats SDK log lines as "method: message" at each Android level. trace logs at verbose and adds
 * the event in brackets; report logs at error level with the throwable's stack.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log. Each line names the method it comes from.
 */
public class Logger {
	public static void debug(String tag, String method, String msg) {
		Log.d(tag, method + ": " + msg);
	}

	public static void info(String tag, String method, String msg) {
		Log.i(tag, method + ": " + msg);
	}

	public static void error(String tag, String method, String msg) {
		Log.e(tag, method + ": " + msg);
	}

	public static void trace(String tag, String method, String event, String msg) {
		Log.v(tag, method + " [" + event + "]: " + msg);
	}

	/**
	 * An error worth reporting: its type, code and the SDK version that met it.
	 */
	public static void report(String tag, String method, String type, String msg, Throwable e, int code, String version) {
		Log.e(tag, method + " [" + type + " " + code + " " + version + "]: " + msg, e);
	}
}
