/*
 * Reports whether a package is installed by asking the PackageManager of SdkGlobals.context for
 * its info; a not-found answer gives false.
 */
package cn.uc.gamesdk.lib.util.pkg;

import android.content.pm.PackageManager;

import cn.uc.gamesdk.lib.base.SdkGlobals;

public class PackageUtil {
	public static boolean isInstalled(String pkg) {
		try {
			SdkGlobals.context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
