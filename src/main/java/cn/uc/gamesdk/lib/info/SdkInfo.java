/*
 * Reports whether resources come from an installed project or from the assets, reading
 * ResourceInit.rexInitEnable on every call.
 */
package cn.uc.gamesdk.lib.info;

import cn.uc.gamesdk.core.resource.ResourceInit;

public class SdkInfo {
	/** Resources come from an installed resource project. */
	public static final int RESOURCE_MODE_PROJECT = 0;
	/** Resources come from the app's assets. */
	public static final int RESOURCE_MODE_BUILTIN = 1;

	public static int getResourceMode() {
		return ResourceInit.rexInitEnable ? RESOURCE_MODE_PROJECT : RESOURCE_MODE_BUILTIN;
	}
}
