/*
 * Reads the game's versionName from the package manager for its own package, giving "" when the
 * lookup fails or there is no name.
 */
package cn.uc.gamesdk.lib.info;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {
	/** The game's versionName; "" when it has none. */
	public static String getVersionName(Context ctx) {
		try {
			String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
