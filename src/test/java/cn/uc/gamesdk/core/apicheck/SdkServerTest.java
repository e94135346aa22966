/*
 * Tests ExternalDataReporter and SdkServerCaller against SdkServerStub, a local server started on
 * a free port before each test and stopped after it. submitData works in the background, so those
 * tests poll with waitFor until the stub or the log shows a result, while callServer answers
 * directly. Every request is checked for the sid set here, which the stub records with the game
 * data.
 */
package cn.uc.gamesdk.core.apicheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.config.SdkServerCaller;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.net.SdkHttpClient;
import cn.uc.gamesdk.lib.net.SdkResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServerStub;

public class SdkServerTest extends SdkTestCase {
	private SdkServerStub server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port; url() gives the address to send to.
		server = new SdkServerStub(0);
		SdkHttpClient.serverUrl = server.url();
		SdkGlobals.SDK_2_SID = "sid-7";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, and never fails itself; the asserts
	 * after it do.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void submitDataReachesTheServer() throws Exception {
		ExternalDataReporter.submitData("loginGameRole", new JSONObject().put("roleName", "hero"));
		waitFor(() -> !server.gameData.isEmpty());
		JSONObject got = server.gameData.get(0);
		assertEquals("loginGameRole", got.getString("category"));
		assertEquals("hero", got.getJSONObject("content").getString("roleName"));
		assertEquals("sid-7", got.getString("sid"));
	}

	@Test
	public void submitDataLogsTheServersFailure() throws Exception {
		// A null category makes the stub answer CODE_MALFORMED, which the reporter logs under the
		// ExternalDataCtrl tag, and nothing is stored.
		ExternalDataReporter.submitData(null, new JSONObject());
		waitFor(() -> !ShadowLog.getLogsForTag("ExternalDataCtrl").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("ExternalDataCtrl").get(0).msg.contains(":" + SdkServerStub.CODE_MALFORMED + ","));
		assertTrue(server.gameData.isEmpty());
	}

	@Test
	public void callServerReturnsTheServersAnswer() throws Exception {
		JSONObject data = new JSONObject().put("category", "pay").put("content", "10");
		SdkResponse resp = SdkServerCaller.callServer(new JSONObject().put("service", "ucid.game.gameData").put("data", data));
		assertTrue(resp.isSuccess());
		assertEquals("ok", resp.getMessage());
		assertEquals(1, resp.getData().getInt("count"));
		assertEquals("sid-7", server.gameData.get(0).getString("sid"));
	}

	@Test
	public void callServerFailures() throws Exception {
		SdkResponse noData = SdkServerCaller.callServer(new JSONObject().put("service", "ucid.game.gameData"));
		assertEquals(SdkServerStub.CODE_MALFORMED, noData.getCode());

		server.stop();
		// With the stub stopped, the failed connection comes back as a response with
		// CODE_BAD_RESPONSE rather than as an exception.
		SdkResponse unreachable = SdkServerCaller.callServer(new JSONObject().put("url", server.url()).put("service", "ucid.game.gameData"));
		assertFalse(unreachable.isSuccess());
		assertEquals(SdkResponse.CODE_BAD_RESPONSE, unreachable.getCode());
	}
}
