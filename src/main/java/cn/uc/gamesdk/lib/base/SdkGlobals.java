/*
 * Holds process-wide mutable state that other classes read without locking. context must be set
 * before any path, database, preference or asset helper runs, since those read it directly.
 */
package cn.uc.gamesdk.lib.base;

import android.content.Context;

import cn.uc.gamesdk.lib.entity.GameParams;
import cn.uc.gamesdk.lib.entity.RoleInfo;

/**
 * Values shared across the SDK. The game sets the context, and what only it knows, before its
 * first call.
 */
public class SdkGlobals {
	public static final int MAX_CALL_COUNT = 5;
	public static final int CALL_INTERVAL_SECONDS = 10;

	public static Context context;
	public static String SDK_2_SID = "";
	public static int SDK_2_ORIENTATION;
	public static String sid = "";
	public static long uid;
	public static String st = "";
	public static String parentGameId = "";
	public static String gameId = "";
	public static GameParams gameParams = new GameParams();
	public static RoleInfo roleInfo;
	public static String initRexConfigOption = "";
	public static boolean debugMode = false;
}
