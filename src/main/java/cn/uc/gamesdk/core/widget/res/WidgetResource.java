/*
 * Opens a widget resource from the built-in assets under ucgamesdk; it never reads an installed
 * resource project.
 */
package cn.uc.gamesdk.core.widget.res;

import cn.uc.gamesdk.core.resource.ResourcePaths;
import cn.uc.gamesdk.lib.util.AssetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WidgetResource {
	/** Opens a widget's resource from the assets (ucgamesdk/resName). */
	public static InputStream open(String resName) throws IOException {
		return AssetUtil.open(ResourcePaths.getAssetsDir() + File.separator + resName);
	}
}
