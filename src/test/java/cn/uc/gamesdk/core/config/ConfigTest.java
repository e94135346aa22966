/*
 * Tests IssuedConfigStore, which keeps config files in a private folder with the app's assets as a
 * fallback, and OrientationCtrl, which decides from a sent or saved orientation white list whether
 * SDK_2_ORIENTATION matches and otherwise takes the sent orientConfig. OrientationCtrl keeps its
 * results in static fields, so each test first resets them and empties the config folder.
 */
package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.util.AssetUtil;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ConfigTest extends SdkTestCase {
	private File confDir;

	/** The config dir is fixed when the class loads; each test's app has a new files dir. */
	@Before
	public void emptyConfDir() throws Exception {
		// getInstance runs first so that configDir is set before it is read.
		IssuedConfigStore.getInstance();
		Field f = IssuedConfigStore.class.getDeclaredField("configDir");
		f.setAccessible(true);
		confDir = new File((String) f.get(null));
		confDir.mkdirs();
		for (File file : confDir.listFiles()) {
			file.delete();
		}
		// -1 and an empty array are the values these tests treat as nothing applied.
		OrientationCtrl.orientationMatched = false;
		OrientationCtrl.unifiedLandsMode = -1;
		OrientationCtrl.businessConfig = new JSONArray();
	}

	@Test
	public void readFileFallsBackToTheAssetAndSavesIt() throws Exception {
		IssuedConfigStore store = IssuedConfigStore.getInstance();
		String asset = IoUtil.readString(AssetUtil.open("ucgamesdk/config/api_white_list.conf"));
		// A file missing from the folder is read from ucgamesdk/config/ in the assets and saved
		// into the folder.
		assertEquals(asset, store.readFile("api_white_list.conf"));
		assertTrue(new File(confDir, "api_white_list.conf").exists());

		assertTrue(store.saveFile("api_white_list.conf", "Game|pay"));
		assertEquals("Game|pay", store.readFile("api_white_list.conf"));
		// A name with neither a file nor an asset gives null and writes nothing.
		assertEquals(null, store.readFile("none.conf"));
		assertFalse(new File(confDir, "none.conf").exists());
	}

	@Test
	public void sentWhiteListThatMatchesIsSaved() throws Exception {
		SdkGlobals.SDK_2_ORIENTATION = 2;
		OrientationCtrl.applyOrientConfig(new JSONObject("{orientWhiteList: [1, 2], orientConfig: {unifiedLands: 0}}"));
		assertTrue(OrientationCtrl.orientationMatched);
		// A match leaves orientConfig unapplied, so unifiedLandsMode stays -1.
		assertEquals(-1, OrientationCtrl.unifiedLandsMode);
		assertTrue(OrientationCtrl.isOrientationWhiteListed());
	}

	@Test
	public void sentWhiteListThatDoesNotMatchTakesTheOrientConfig() throws Exception {
		SdkGlobals.SDK_2_ORIENTATION = 2;
		OrientationCtrl.applyOrientConfig(new JSONObject("{orientWhiteList: [1], orientConfig: {unifiedLands: 0, businessConfig: [5]}}"));
		assertFalse(OrientationCtrl.orientationMatched);
		assertEquals(0, OrientationCtrl.unifiedLandsMode);
		// unifiedLands 0 is taken and the businessConfig beside it is not; with -1 or no
		// unifiedLands, businessConfig is taken.
		assertEquals(0, OrientationCtrl.businessConfig.length());

		OrientationCtrl.applyOrientConfig(new JSONObject("{orientWhiteList: [1], orientConfig: {unifiedLands: -1, businessConfig: [5]}}"));
		assertEquals(5, OrientationCtrl.businessConfig.getInt(0));
		OrientationCtrl.applyOrientConfig(new JSONObject("{orientWhiteList: [1], orientConfig: {businessConfig: [6]}}"));
		assertEquals(6, OrientationCtrl.businessConfig.getInt(0));
		assertFalse(OrientationCtrl.isOrientationWhiteListed());
	}

	@Test
	public void withoutASentListTheSavedOneDecides() throws Exception {
		SdkGlobals.SDK_2_ORIENTATION = 1;
		assertTrue(OrientationCtrl.isOrientationWhiteListed());
		// Without orientWhiteList in the config the saved [3] decides: orientation 1 is not in it,
		// 3 is.
		OrientationCtrl.saveLocalWhiteList(new JSONArray("[3]"));
		OrientationCtrl.applyOrientConfig(new JSONObject());
		assertFalse(OrientationCtrl.orientationMatched);

		SdkGlobals.SDK_2_ORIENTATION = 3;
		OrientationCtrl.applyOrientConfig(new JSONObject());
		assertTrue(OrientationCtrl.orientationMatched);
	}

	@Test
	public void missingListsMatchNothing() throws Exception {
		SdkGlobals.SDK_2_ORIENTATION = 1;
		OrientationCtrl.applyOrientConfig(new JSONObject("{orientWhiteList: null}"));
		assertFalse(OrientationCtrl.orientationMatched);
		assertFalse(OrientationCtrl.isOrientationWhiteListed());

		Field path = OrientationCtrl.class.getDeclaredField("localWhiteListPath");
		path.setAccessible(true);
		new File((String) path.get(null)).delete();
		// With the saved list deleted and an AssetManager that is not the app's, no list is found
		// and the answer is still false.
		SdkGlobals.context = new ContextWrapper(SdkGlobals.context) {
			@Override
			public AssetManager getAssets() {
				return new AssetManager();
			}
		};
		assertFalse(OrientationCtrl.isOrientationWhiteListed());
	}
}
