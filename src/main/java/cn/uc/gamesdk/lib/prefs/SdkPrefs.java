/*
 * Reads and writes SDK settings in the private SharedPreferences file ucgamesdk, fetched from
 * SdkGlobals.context on every call. Each setter commits before it returns.
 */
package cn.uc.gamesdk.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.lib.base.SdkGlobals;

/**
 * The SDK's settings kept between runs, in its SharedPreferences.
 */
public class SdkPrefs {
	private static final String REX_PROJ_SIZE = "rex_proj_size";
	private static final String REX_FLAG = "rex_flag";
	private static final String REX_PROJ_NAME = "rex_proj_name";
	private static final String UI_STATUS = "ui_status";

	private static SharedPreferences prefs() {
		return SdkGlobals.context.getSharedPreferences("ucgamesdk", Context.MODE_PRIVATE);
	}

	public static boolean hasRexProjSize() {
		// Tells a stored size of 0 apart from no stored size, since getRexProjSize returns 0 for
		// both.
		return prefs().contains(REX_PROJ_SIZE);
	}

	public static long getRexProjSize() {
		return prefs().getLong(REX_PROJ_SIZE, 0);
	}

	public static void setRexProjSize(long size) {
		// commit writes to disk before returning, so the value is kept even if the process ends
		// right after.
		prefs().edit().putLong(REX_PROJ_SIZE, size).commit();
	}

	public static void setRexFlag(String flag) {
		prefs().edit().putString(REX_FLAG, flag).commit();
	}

	public static void setRexProjName(String name) {
		prefs().edit().putString(REX_PROJ_NAME, name).commit();
	}

	/** 1 while the SDK's screens must not be built from the installed project. */
	public static int getUiStatus() {
		// Gives 0 when the value was never written.
		return prefs().getInt(UI_STATUS, 0);
	}
}
