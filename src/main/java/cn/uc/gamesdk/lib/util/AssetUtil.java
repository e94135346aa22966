/*
 * Opens an asset by its relative path through the AssetManager of SdkGlobals.context, which must
 * be set first.
 */
package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.base.SdkGlobals;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
	public static InputStream open(String path) throws IOException {
		return SdkGlobals.context.getAssets().open(path);
	}
}
