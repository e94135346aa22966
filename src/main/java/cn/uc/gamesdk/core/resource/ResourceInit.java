/*
 * Builds, checks and clears an unpacked resource project on device storage. copyAssetsUI, resetRex
 * and rexInitCallback all run doAssetsUICopy, which copies bundled jars, prepares a base archive,
 * optionally patches it, extracts it into the project directory, records the patch, then inserts a
 * ResProject row and stores the directory's total size in SdkPrefs. checkInitialized and
 * isRexReady later compare the directory's current size with that stored size. On a mismatch, or
 * in some version cases, clearRexData wipes the database rows, data directory, prefs and cached
 * jars. The static initialized flag is shared by these methods and reflects the latest outcome.
 */
package cn.uc.gamesdk.core.resource;

import cn.uc.gamesdk.core.account.thirdparty.ThirdPartyHelper;
import cn.uc.gamesdk.core.resource.patch.PatchArchive;
import cn.uc.gamesdk.core.resource.patch.PatchInfo;
import cn.uc.gamesdk.core.resource.patch.PatchWriter;
import cn.uc.gamesdk.core.so.SdkResPatch;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.dao.DaoFactory;
import cn.uc.gamesdk.lib.dao.project.ProjectDao;
import cn.uc.gamesdk.lib.entity.project.ResProject;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.Tracker;
import cn.uc.gamesdk.lib.prefs.SdkPrefs;
import cn.uc.gamesdk.lib.util.DeviceUtil;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.RestartHelper;
import cn.uc.gamesdk.lib.util.callback.Callback;
import cn.uc.gamesdk.lib.util.codec.CodecUtil;
import cn.uc.gamesdk.lib.util.file.FileCopier;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 资源初始化工具
 */
public class ResourceInit {
	public static final String EMPTY = "";
	public static final int retryCount = 4;
	
	public static final String patchPrefix = "";

	public static final String ENV_DEV = "dev";
	public static final String ENV_TEST = "test";
	public static final String ENV_BETA = "beta";

	public static final String uiUrlKey = "ui_url_key";

	/**
	 * Defaults to true; applyConfig changes it only when the config carries the key.
	 */
	public static boolean rexInitEnable = true;

	/**
	 * A null config changes nothing, and each key is applied only when present, so absent keys
	 * keep their earlier values rather than reverting to defaults.
	 */
	public static void applyConfig(JSONObject pConfig) {
		if (pConfig != null) {
			if (pConfig.has("rexInitEnable")) {
				rexInitEnable = pConfig.optBoolean("rexInitEnable", true);
			}

			if (pConfig.has("initRexConfigOption")) {
				SdkGlobals.initRexConfigOption = pConfig.optString("initRexConfigOption", EMPTY);
			}
		}
	}
	// 记录资源修复结果
	public static boolean initialized = false;

	/**
	 * Always returns false, so isRexReady queries the non-debug project.
	 */
	public static boolean isRexAvailable() {
		return false;
	}

	/**
	 * Compares the current total size of the project's non-debug directory with the size stored in
	 * prefs. With no stored size, it records the current one and passes. For example, stored 1000
	 * and now 1000 gives true, while now 950 gives false.
	 */
	public static boolean checkProjIntegrity(ResProject project) {
		String projectName = project.getName();

		long newSize = FileUtil.getSize(ResourcePaths.getProjectDir(projectName, false));
		if (!SdkPrefs.hasRexProjSize()) {
			SdkPrefs.setRexProjSize(newSize);
			return true;
		}

		long old = SdkPrefs.getRexProjSize();
		Logger.debug(EMPTY, "rexProjIntegrityCheckByFileSize", EMPTY
				+ old + ", new =" + newSize);
		
		// A stored size of 0 is treated as having no baseline and passes.
		if (newSize == old || old == 0) {
			return true;
		}
		
		Logger.debug(EMPTY, "rexProjIntegrityCheckByFileSize", EMPTY
				+ old + ", new =" + newSize);
		Logger.info(EMPTY, "rexProjIntegrityCheckByFileSize", EMPTY
				+ old + ", new =" + newSize);

		return false;
	}
	
	public static boolean matchesResource(String resName) {
		return StringUtil.matches(resName, EMPTY);
	}

	/**
	 * Returns true only when a project row exists, the version/flag branch is not taken, the init
	 * project file exists and the size check passes. With no row it returns false and clears
	 * nothing. The other branches clear data, and one may restart the app.
	 */
	public static boolean checkInitialized(boolean pIsDebug, String resFlag) {
		boolean res = false;

		Logger.debug(EMPTY, "checkInitialized", "检查初始化开始");
		ResProject project = DaoFactory.getProjectDao()
				.queryProject(pIsDebug);
		if (project != null) {
			// Set as soon as a row is found; every branch that calls clearRexData resets it to
			// false.
			initialized = true;

			String assetsVE = getAssetVersion();

			File file = new File(ResourcePaths.getInitProjectFile());
			// A positive version comparison with a project matching resFlag discards stored data
			// so it can be rebuilt from assets.
			if (StringUtil.compareVersion(assetsVE, CommonConst.CLIENT_PARAM_KEY_VE) > 0
					&& ResourcePaths.findProject(resFlag) != null) {
				Logger.debug(EMPTY, "checkInitialized", EMPTY
						+ assetsVE + EMPTY + CommonConst.CLIENT_PARAM_KEY_VE
						+ ", Asset's ResFlag == server's resFlag :" + resFlag);
				clearRexData(false);
			} else if (!file.exists()) {
				Logger.debug(EMPTY, "checkInitialized",
						"资源中不存在init_rexproj.xml");
				clearRexData(false);
			} else {
				if (checkProjIntegrity(project)) {
					Logger.debug(EMPTY, "checkInitialized",
							EMPTY);
					res = true;
				} else {
					Logger.debug(EMPTY, "objectcheckInitialized",
							EMPTY);
					// Only this branch clears with pIsDebug; the other branches clear the
					// non-debug data.
					clearRexData(pIsDebug);
					Tracker.track("LW_INIT_REX_PROJ_INTEGRITY_FAIL");

					// The restart, after 1000 ms, happens only when the comparison is negative.
					if (StringUtil.compareVersion(assetsVE, CommonConst.CLIENT_PARAM_KEY_VE) < 0) {
						// 准备关闭重启.
						RestartHelper.restart("资源存在更新，正在重启", 1000, true, true);
					}
				}
			}
		} else {
			initialized = false;
		}

		return res;
	}
	
	/**
	 * Opens entry.xml under the common project's jars folder, or on failure the same entry in the
	 * first built-in project. It decodes the content with CodecUtil and returns an attribute of
	 * the first project start tag. Any IO or parse error, or no such tag, yields EMPTY. The stream
	 * is closed in finally.
	 */
	public static String getAssetVersion() {
		InputStream in = null;
		String entry = "jars" + File.separator + "entry.xml";
		String file = ResourcePaths.getCommonProjectDir() + File.separator + entry;
		try {
			if (!StringUtil.isEmpty(file)) {
				try {
					in = DeviceUtil.openAsset(file);
				} catch (IOException e) {
					Logger.info(EMPTY, "getVEFromeAssets",
							"从公共项目获取版本失败，尝试使用旧方式获取内置资源配置");
					HashMap<String, ResProject> gameFiles = ResourcePaths
							.loadProjects(ResourcePaths.getBuiltinDir(), true);

					Iterator<String> it = gameFiles.keySet().iterator();
					// HashMap iteration order is unspecified, so with several built-in projects
					// the one used is not fixed.
					if (gameFiles != null && it.hasNext()) {
						ResProject info = gameFiles.get(it.next());
						String projectName = info.getName();

						String dir = ResourcePaths.getResDir(projectName);
						file = dir + File.separator + entry;
						in = DeviceUtil.openAsset(file);
					}
				}
				String xml = CodecUtil.decode(IoUtil.readBytes(in));
				if (xml != null) {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setValidating(false);
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(new StringReader(xml));

					// Starting at -1 ensures the first pass just calls next() to read the first
					// event.
					int event = -1;
					while (event != XmlPullParser.END_DOCUMENT) {
						if (event == XmlPullParser.START_TAG
								&& "project".equals(parser.getName())) {
							return parser.getAttributeValue(null, EMPTY);
						}
						event = parser.next();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.error(EMPTY, "getVEFromAssets", EMPTY);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.error(EMPTY, "getVEFromAssets", EMPTY);
		} finally {
			IoUtil.closeQuietly(in);
		}

		return EMPTY;
	}

	/**
	 * 按占位符获取url
	 */
	public static String buildUrl(String resName) {
		// Returns null when no URL is stored. For non-file URLs with non-empty params it appends
		// them: "a?x=1" gives "a?x=1&p", "a?" gives "a?p" and "a" gives "a?p".
		String res = resName;

		String url = ResourcePaths.loadUrl(res);
		if (url != null) {
			String params = ThirdPartyHelper.getUrlParams(SdkGlobals.gameId);

			if (!url.startsWith("file:") && !StringUtil.isEmpty(params)) {
				int index = url.indexOf("?");
				if (index != -1) {
					if (StringUtil.isNotEmpty(url.substring(index + 1))) {
						url += "&";
					}
				} else {
					url += "?";
				}

				url += params;
			}

			res = url;
		} else {
			res = null;
		}

		return res;
	}

	/**
	 * Expects a project for SdkGlobals.gameId, since its name is read without a null check. It
	 * returns true only when every step succeeds, and then records the project in the DAO and
	 * prefs.
	 */
	protected static boolean doAssetsUICopy(boolean isDebug) {
		boolean res = false;

		Logger.trace(EMPTY, "doAssetsUICopy", "enter", EMPTY);

		ResProject project = ResourcePaths.findProject(SdkGlobals.gameId);
		String newve = project.getName();
		long t1 = System.currentTimeMillis();

		String rexProjectDir = ResourcePaths.getProjectDir(newve, isDebug);

		FileInputStream in = null;
		String patchFile = null;
		String inputFile = null;
		
		// Switching on the constant 0 enters at case 0 and falls through each step in order; a
		// break on failure skips the remaining steps and goes to the final logging.
		switch (0) {
		case 0:
			// 拷贝UIjar包
			res = FileCopier.copyAssets("common" + File.separator
					+ "jars", rexProjectDir, ResourcePaths.getWorkDir(), null);
			Logger.info(EMPTY, "doAssetsUICopy", res + EMPTY);
			if (!res) {
				break;
			}
			
		case 1:
			res = PatchArchive.prepare();
			Logger.info(EMPTY, "doAssetsUICopy", res + EMPTY);
			if (!res) {
				break;
			}
			
		case 2:
			// 准备补丁文件
			if (!PatchArchive.baseName.equals(newve)) {
				String versionedPatch = newve + ".patch";
				String from = ResourcePaths.getResDir(EMPTY)
						+ versionedPatch;
				patchFile = PatchArchive.patchDir + versionedPatch;

				res = FileCopier.copyFile(from, patchFile);
				Logger.info(EMPTY, "doAssetsUICopy", EMPTY + res);

				if (!res) {
					break;
				}
			} else {
				patchFile = null;
			}
			
		case 3:
			// 补丁修复包
			if (!PatchArchive.baseName.equals(newve)) {
				inputFile = PatchArchive.patchDir + newve
						+ ".zip";
				res = SdkResPatch.applyPatch(PatchArchive.baseArchive, inputFile, patchFile);
				Logger.info(EMPTY, "doAssetsUICopy", EMPTY + res);

				FileUtil.delete(patchFile);
				FileUtil.delete(PatchArchive.baseArchive);
			} else {
				inputFile = PatchArchive.baseArchive;
			}
			if (!res) {
				break;
			}

		case 4:
			// 把增量包拷贝到资源目录
			res = PatchArchive.extract(inputFile, rexProjectDir);
			Logger.info(EMPTY, "doAssetsUICopy", EMPTY + res);
			
			if (!res) {
				break;
			}
			
		case 5:
			// 增加补丁修复的记录
			PatchInfo patch = null;
			try {
				in = new FileInputStream(inputFile);
				patch = new PatchInfo(EMPTY);
				patch.setPath(inputFile);
				patch.setDigest(CodecUtil.digest(in));
				patch.setGameId(SdkGlobals.gameId);
				patch.setExtraInfo(project.getExtraInfo());

				PatchWriter.save(inputFile, patch);
				FileUtil.delete(PatchArchive.baseArchive);
			} catch (IOException e) {
				e.printStackTrace();

				FileUtil.delete(inputFile);
			} finally {
				IoUtil.closeQuietly(in);
			}
			break;
		default:
			res = false;
			break;
		}

		long t2 = System.currentTimeMillis();
		Logger.debug(EMPTY, "doAssetsUICopy",
				"检查初始化－执行初始化，拷贝文件耗时="
						+ (float) (t2 - t1) / 1000 + ""
						+ (res ? "succ" : "fail"));

		// The size saved here is the baseline that checkProjIntegrity compares against later. It
		// is measured on the non-debug directory even when isDebug is true.
		if (res) {
			ProjectDao mgr = DaoFactory.getProjectDao();
			t1 = System.currentTimeMillis();
			Logger.debug(EMPTY, "doAssetsUICopy",
					EMPTY
							+ rexProjectDir);

			project = new ResProject();
			project.setName(newve);
			project.setDebug(isDebug);
			project.setValid(true);
			project.setStatus(1);

			String fileList = FileUtil
					.getFileList(rexProjectDir);
			project.setFileList(fileList);

			long result = mgr.insert(project);

			long size = FileUtil.getSize(ResourcePaths.getProjectDir(
					project.getName(), false));
			
			Logger.info(EMPTY, "doAssetsUICopy", "检查初始化－执行初始化后的资源项目文件大小＝" + size);

			SdkPrefs.setRexProjSize(size);
			
			// The project name is saved only when insert did not return -1; the size is saved
			// either way.
			if (result != -1) {
				SdkPrefs.setRexProjName(project.getName());
			}
			
			initialized = true;
		}
		
		Logger.trace(EMPTY, "doAssetsUICopy", "cost",
				EMPTY);
		
		return res;
	}

	/**
	 * Always clears first, then needs free space of 2 as measured by hasFreeSpace. A failed copy
	 * clears again so that no partial data is kept.
	 */
	public static void resetRex(boolean isDebug) {
		Logger.debug(EMPTY, "resetRex", "资源重置开始");
		clearRexData(isDebug);
		if (!DeviceUtil.hasFreeSpace(2)) {
			Logger.error(EMPTY, "resetRex",
					"系统空间不足2MB，不进行初始化");
			return;
		}
		
        if(!doAssetsUICopy(isDebug)) {
        	clearRexData(isDebug);
        }
		
		Logger.debug(EMPTY, "resetRex", "");
	}
	
	/**
	 * Passes the received value to copyAssetsUI as the debug flag and ignores its result.
	 */
	public static final Callback<Boolean> rexInitCallback = new Callback<Boolean>() {
		@Override
		public void onResult(Boolean value) {
			copyAssetsUI(value);
			
	    	if (SdkGlobals.debugMode) {
	    		Logger.info(EMPTY, "UCSingleTask", EMPTY);
	    	}
		}
    };

	/**
	 * Unlike resetRex, it does not clear beforehand. When space is low it returns false without
	 * touching existing data.
	 */
	public static boolean copyAssetsUI(boolean isDebug) {
		boolean res = false;
		
		if (!DeviceUtil.hasFreeSpace(2)) {
			Logger.error(EMPTY, "assetsUICopy",
					"系统空间不足2MB，不进行初始化");
			return res;
		}

		res = doAssetsUICopy(isDebug);
		if (!res) {
			Logger.debug(EMPTY, "assetsUICopy",
					"");
			
			clearRexData(isDebug);
		}
		
		return res;
	}

	/**
	 * 清除资源
	 */
	public static void clearRexData(boolean isDebug) {
		Logger.trace(EMPTY, "clearRexData", "enter",
                EMPTY);

        Logger.debug(EMPTY, "clearRexData", EMPTY + isDebug);
        // Clears every project row whatever isDebug is, but deletes only the data dir for the
        // given flag.
        DaoFactory.getProjectDao().clear();
        
		// 把增量文件删除
		FileUtil.delete(ResourcePaths.getRexDataDir(isDebug));
		// Flag and name prefs are reset, but the stored size is not; only a successful
		// doAssetsUICopy overwrites it.
		SdkPrefs.setRexFlag(EMPTY);
		SdkPrefs.setRexProjName(EMPTY);

		// 删除临时目录项目资源
		FileUtil.delete(SdkGlobals.context.getCacheDir() + File.separator + "jars");
		
        Logger.trace(EMPTY, "clearRexData", "cost", EMPTY);
		initialized = false;
	}

	/**
	 * True only when a non-debug project row exists, its size check passes and the UI status is
	 * not 1. The size check may record a first baseline as a side effect.
	 */
	public static boolean isRexReady() {
		boolean res = true;

		ProjectDao mgr = DaoFactory.getProjectDao();
		ResProject project = mgr.queryProject(isRexAvailable());
		if (project != null) {
			boolean intact = checkProjIntegrity(project);
			boolean uiStatus = SdkPrefs.getUiStatus() == 1;
			if (!intact || uiStatus) {
				res = false;
			}
		} else {
			res = false;
		}
		
		return res;
	}
	

	/**
	 * resName是否有地址
	 */
	public static boolean hasUrl(String resName) {
		// True when buildUrl yields a non-empty URL, so false when no URL is stored.
		return StringUtil.isNotEmpty(buildUrl(resName));
	}

	/**
	 * 从user目录读取文件
	 */
	public static String readUserFile(String resFlag) {
        // Reads the file named resFlag from the app files dir. Any exception gives null and logs
        // the path.
        String res = null;

		InputStream in = null;
		String file = SdkGlobals.context.getFilesDir() + File.separator + resFlag;
		try {
			in = new FileInputStream(file);
			res = IoUtil.readString(in);
		} catch (Exception e) {
			res = null;
			Logger.error(EMPTY, "readUserFile", "文件读取失败: " + file);
		} finally {
			IoUtil.closeQuietly(in);
		}

		return res;
	}
}
