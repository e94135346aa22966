/*
 * Tests ApiCallGuard's limit of five calls per class and method key within CALL_INTERVAL_SECONDS,
 * its white list that lifts the limit, and the list taken from an installed project. The guard's
 * state is static, so each test first resets its flags and empties its private white list and
 * timestamp map by reflection.
 */
package cn.uc.gamesdk.core.apicheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.resource.ResourceInit;
import cn.uc.gamesdk.lib.base.SdkGlobals;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;

public class ApiCallGuardTest extends SdkTestCase {
	@Before
	public void reset() throws Exception {
		ApiCallGuard.firstCall = false;
		ApiCallGuard.whiteListEnabled = true;
		((Collection<?>) field("whiteList")).clear();
		((Map<?, ?>) field("callTimestamps")).clear();
	}

	private static Object field(String name) throws Exception {
		Field f = ApiCallGuard.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void allowed(int times, String cls, String method) {
		for (int i = 0; i < times; i++) {
			assertTrue(ApiCallGuard.isApiAllowed(cls, method));
		}
	}

	@Test
	public void sixthCallInTheWindowIsRefused() throws Exception {
		allowed(5, "Game", "pay");
		assertFalse(ApiCallGuard.isApiAllowed("Game", "pay"));
		// A null method makes its own key, so it has its own five calls.
		allowed(5, "Game", null);

		// the oldest call leaves the window
		@SuppressWarnings("unchecked")
		LinkedList<Long> times = ((Map<String, LinkedList<Long>>) field("callTimestamps")).get("Game|pay");
		// Moving the oldest stamp back past the window frees one slot; the new call fills it, so
		// the next one is refused again.
		times.set(0, times.get(0) - SdkGlobals.CALL_INTERVAL_SECONDS * 1000 - 1);
		assertTrue(ApiCallGuard.isApiAllowed("Game", "pay"));
		assertFalse(ApiCallGuard.isApiAllowed("Game", "pay"));
	}

	@Test
	public void whiteListedKeysPassButNotOnTheFirstCall() {
		ApiCallGuard.firstCall = true;
		allowed(1, "Account", "getSid");
		allowed(10, "Account", "getSid");
		// the first call was counted
		ApiCallGuard.whiteListEnabled = false;
		// Four more pass and the fifth is refused: with the first call that makes five in the
		// window, so the ten white-listed calls were not counted.
		allowed(4, "Account", "getSid");
		assertFalse(ApiCallGuard.isApiAllowed("Account", "getSid"));
	}

	@Test
	public void installedProjectsWhiteListWinsOverTheAsset() {
		SdkGlobals.gameId = "1001";
		assertTrue(ResourceInit.copyAssetsUI(false));
		allowed(10, "Shop", "pay");
		allowed(5, "FloatButton", null);
		// Only five calls pass, so this key is not white-listed by the list in effect after the
		// project is installed.
		assertFalse(ApiCallGuard.isApiAllowed("FloatButton", null));
	}
}
