/*
 * Holds two client values: the SDK version, and the Android release, read once when the class
 * loads.
 */
package cn.uc.gamesdk.lib.consts;

import android.os.Build;

public class CommonConst {
	/** The SDK's version. */
	public static final String CLIENT_PARAM_KEY_VE = "4.1.5.2";
	/** The version of Android the SDK runs on. */
	public static final String CLIENT_PARAM_KEY_FR = Build.VERSION.RELEASE;
}
