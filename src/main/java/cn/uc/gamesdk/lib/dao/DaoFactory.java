/*
 * Creates a fresh ProjectDao from SdkGlobals.context on each call, so the context must already be
 * set.
 */
package cn.uc.gamesdk.lib.dao;

import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.dao.project.ProjectDao;

public class DaoFactory {
	/** A dao over the SDK database of the current context; it holds no open connection. */
	public static ProjectDao getProjectDao() {
		return new ProjectDao(SdkGlobals.context);
	}
}
