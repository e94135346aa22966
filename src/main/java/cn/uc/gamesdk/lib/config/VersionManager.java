/*
 * Gives one shared instance that reads the installed project and casts it to VersionConfig.
 */
package cn.uc.gamesdk.lib.config;

import cn.uc.gamesdk.lib.dao.DaoFactory;
import cn.uc.gamesdk.lib.entity.version.VersionConfig;

public class VersionManager {
	private static final VersionManager instance = new VersionManager();

	public static VersionManager getInstance() {
		return instance;
	}

	/** The installed resource project, or null. */
	public VersionConfig getVersionConfig(boolean debug) {
		// The cast holds because ProjectDao.queryProject builds its result as a VersionConfig.
		return (VersionConfig) DaoFactory.getProjectDao().queryProject(debug);
	}
}
