/*
 * Tests how ResourceInit installs, checks, replaces and clears the resource project for a game,
 * and how it builds URLs and reads config and user files. installed() runs the init callback for a
 * game id and returns the folder of the project the DAO now records, so each test starts from a
 * real install. Each install stores the project's size in SdkPrefs and writes a record holding the
 * game id, and the tests below change the folder or the record to fail the checks.
 */
package cn.uc.gamesdk.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.dao.DaoFactory;
import cn.uc.gamesdk.lib.info.SdkInfo;
import cn.uc.gamesdk.lib.prefs.SdkPrefs;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResourceInitTest extends SdkTestCase {
	private static String installed(String gameId) {
		SdkGlobals.gameId = gameId;
		ResourceInit.rexInitCallback.onResult(false);
		return ResourcePaths.getProjectDir(DaoFactory.getProjectDao().queryProject(false).getName(), false);
	}

	private static String read(String file) throws Exception {
		return IoUtil.readString(new FileInputStream(file));
	}

	@Test
	public void installsTheBaseAndThePatchedProject() throws Exception {
		String base = installed("1001");
		assertEquals(ResourcePaths.getProjectDir("base", false), base);
		assertTrue(read(base + "/conf/widgetconf/launcher.json").contains("正在加载资源..."));
		assertTrue(new File(base, "res/init_loading_dark.png").exists());
		assertTrue(new File(base, "entry.xml").exists());
		assertEquals(FileUtil.getSize(base), SdkPrefs.getRexProjSize());
		assertTrue(read(ResourcePaths.getInitProjectFile()).contains("gameId=\"1001\""));

		SdkGlobals.gameId = "1002";
		// resetRex moves to the project for the new game id and removes the old project's folder.
		ResourceInit.resetRex(false);
		assertEquals("dark", DaoFactory.getProjectDao().queryProject(false).getName());
		String dark = ResourcePaths.getProjectDir("dark", false);
		assertTrue(read(dark + "/conf/widgetconf/launcher.json").contains("夜间资源加载中..."));
		assertFalse(new File(base).exists());
		assertEquals(FileUtil.getSize(dark), SdkPrefs.getRexProjSize());
		assertTrue(read(ResourcePaths.getInitProjectFile()).contains("gameId=\"1002\""));
	}

	@Test
	public void intactInstallIsReady() {
		installed("1001");
		assertTrue(ResourceInit.checkInitialized(false, "1001"));
		assertTrue(ResourceInit.isRexReady());
	}

	@Test
	public void changedProjectFailsTheCheckAndIsCleared() throws Exception {
		// One added byte makes the folder differ from its installed state.
		new FileWriter(new File(installed("1001"), "extra.txt")).append("x").close();
		assertFalse(ResourceInit.isRexReady());
		assertFalse(ResourceInit.checkInitialized(false, "1001"));
		assertNull(DaoFactory.getProjectDao().queryProject(false));
		// The restart message is posted to the main looper; idle runs the tasks already due, which
		// shows the toast, while a delayed task stays queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("资源存在更新，正在重启", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingRecordClearsTheInstall() {
		installed("1001");
		// Without the record file the install counts as not initialized, and the DAO record is
		// removed.
		new File(ResourcePaths.getInitProjectFile()).delete();
		assertFalse(ResourceInit.checkInitialized(false, "1001"));
		assertNull(DaoFactory.getProjectDao().queryProject(false));
	}

	@Test
	public void clearRexDataLeavesNothingInstalled() {
		installed("1002");
		ResourceInit.clearRexData(false);
		// Both the data folder and the work folder are removed.
		assertFalse(new File(ResourcePaths.getRexDataDir(false)).exists());
		assertFalse(new File(ResourcePaths.getWorkDir()).exists());
		assertFalse(ResourceInit.isRexReady());
		assertFalse(ResourceInit.checkInitialized(false, "1002"));
	}

	@Test
	public void buildUrlAddsTheGamesParams() {
		// Before any install there are no URLs to build.
		assertNull(ResourceInit.buildUrl("help"));
		installed("1001");
		assertEquals("https://sdk.example.com/help?gameid=1001", ResourceInit.buildUrl("help"));
		// gameid is joined with & when the URL already has a query; the asset URL gets nothing.
		assertEquals("https://sdk.example.com/gift?tab=1&gameid=1001", ResourceInit.buildUrl("gift"));
		assertEquals("file:///android_asset/ucgamesdk/offline.html", ResourceInit.buildUrl("offline"));
		assertFalse(ResourceInit.hasUrl("none"));
		SdkGlobals.gameId = "";
		// An empty game id adds no gameid parameter.
		assertEquals("https://sdk.example.com/help", ResourceInit.buildUrl("help"));
	}

	@Test
	public void configAndUserFiles() throws Exception {
		// rexInitEnable picks the resource mode: false means built-in, true means project.
		ResourceInit.applyConfig(new JSONObject("{rexInitEnable: false, initRexConfigOption: 'lazy'}"));
		assertEquals(SdkInfo.RESOURCE_MODE_BUILTIN, SdkInfo.getResourceMode());
		assertEquals("lazy", SdkGlobals.initRexConfigOption);
		ResourceInit.applyConfig(new JSONObject("{rexInitEnable: true}"));
		assertEquals(SdkInfo.RESOURCE_MODE_PROJECT, SdkInfo.getResourceMode());

		new FileWriter(new File(SdkGlobals.context.getFilesDir(), "user.json")).append("{}").close();
		// User files are read from the app's files folder; a missing one gives null.
		assertEquals("{}", ResourceInit.readUserFile("user.json"));
		assertNull(ResourceInit.readUserFile("none.json"));
	}
}
