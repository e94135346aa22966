/*
 * Reads the current display from SdkGlobals.context on every call, so results follow the screen at
 * hand without caching.
 */
package cn.uc.gamesdk.lib.util.ui;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import cn.uc.gamesdk.lib.base.SdkGlobals;

/**
 * Sizes in the SDK's layouts are given for a screen whose shorter side is 720 pixels; these
 * scale them to the screen at hand.
 */
public class ScreenUtil {
	private static final float BASE_SIDE = 720f;

	public static boolean isPortrait() {
		return SdkGlobals.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static float getScaleFactor() {
		DisplayMetrics dm = SdkGlobals.context.getResources().getDisplayMetrics();
		// Using the shorter side keeps the factor the same in portrait and landscape: 1080x1920
		// gives 1.5, so scaleSize(90) is 135.
		return Math.min(dm.widthPixels, dm.heightPixels) / BASE_SIDE;
	}

	public static int scaleSize(int size) {
		return Math.round(size * getScaleFactor());
	}

	/**
	 * Text shrinks with a small screen but does not grow past its given size on a large one: the
	 * result, scaled by scaleSize, is size * min(factor, 1).
	 */
	public static int scaleTextSize(int size, float factor) {
		// With factor 1.5, size 30 becomes 20 here and 30 again after scaleSize; with factor 0.75
		// it stays 30 here and ends as 23.
		return factor > 1f ? Math.round(size / factor) : size;
	}
}
