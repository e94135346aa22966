/*
 * Lets an installed project be read as a version whose string is the project's folder name.
 */
package cn.uc.gamesdk.lib.entity.version;

import cn.uc.gamesdk.lib.entity.project.ResProject;

/**
 * An installed resource project seen as a version of the SDK's screens.
 */
public class VersionConfig extends ResProject {
	/** The project's folder name under the projects dir. */
	public String getVersion() {
		return getName();
	}
}
