/*
 * Tests the URL helpers that fill in game values and move parameters in and out of URLs. The game
 * values are set before each test, and params splits a query into a set so that order does not
 * matter.
 */
package cn.uc.gamesdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.core.bridge.assist.UrlWithParams;
import cn.uc.gamesdk.core.bridge.ngJsBridge.BusinessUtils;
import cn.uc.gamesdk.lib.base.SdkGlobals;
import cn.uc.gamesdk.lib.entity.GameParams;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class UrlTest extends SdkTestCase {
	@Before
	public void gameValues() {
		// Going by the asserts below, these give cpid 7, gameid 1001 and serverid 3.
		SdkGlobals.gameParams = new GameParams(7, 1001, 3);
		SdkGlobals.sid = "s1";
		SdkGlobals.uid = 42;
	}

	private static HashSet<String> params(String query) {
		return new HashSet<String>(Arrays.asList(query.split("&")));
	}

	@Test
	public void namesWithoutValuesAreFilled() {
		String url = "http://h/p?gameid&sid&uid&x=1";
		String filled = UrlWithParams.getInstance().appendParamsForUrl(url);
		// The URL is kept as it was, and the filled values follow after one joining character.
		assertEquals(url, filled.substring(0, url.length()));
		assertEquals(params("gameid=1001&sid=s1&uid=42"), params(filled.substring(url.length() + 1)));

		// A name that already has a value is left alone, a name without one gets a value appended,
		// and a name with no known value gets an empty one.
		assertEquals("http://h/p?gameid=9&cpid&cpid=7", UrlWithParams.getInstance().appendParamsForUrl("http://h/p?gameid=9&cpid"));
		assertEquals("http://h/p?nosuch&nosuch=", UrlWithParams.getInstance().appendParamsForUrl("http://h/p?nosuch"));
		assertEquals("https://pay.example/order", UrlWithParams.getInstance().appendParamsForUrl("https://pay.example/order"));
		// No query, or an empty one, leaves the URL unchanged.
		assertEquals("https://pay.example/order?", UrlWithParams.getInstance().appendParamsForUrl("https://pay.example/order?"));
	}

	@Test
	public void postFormGivesOnlyWhatIsAppended() {
		String appended = UrlWithParams.getInstance().appendParamsForPostUrl("client_info={\"os\":1,\"machine\":1}&serverid");
		assertEquals('?', appended.charAt(0));
		// The values of client_info are replaced by the device's, joined as name:value pairs each
		// ending in a backquote and percent-encoded; only the appended part is returned.
		assertEquals(params("client_info=machine%3Arobolectric%60os%3Aandroid%60&serverid=3"), params(appended.substring(1)));
		assertEquals("", UrlWithParams.getInstance().appendParamsForPostUrl(""));
	}

	@Test
	public void paramsInTheLastSegment() throws Exception {
		String url = "http://h/a/x=1&j=%7B%22a%22%3A1%7D";
		// The last path segment is read as name=value pairs; true parses JSON values, false keeps
		// them as decoded text.
		assertEquals(1, BusinessUtils.getParamsInUrl(url, true).getJSONObject("j").getInt("a"));
		assertEquals("{\"a\":1}", BusinessUtils.getParamsInUrl(url, false).getString("j"));
		assertEquals("x=1&j={\"a\":1}", BusinessUtils.getLastSegment(url));

		// true keeps the URL's own a=2 and false overwrites it with 1; the parameters go in as a
		// new last segment, before any query and fragment.
		assertEquals("http://h/p/a=2&b=3", BusinessUtils.insertParamsToUrl(new JSONObject("{a: 1, b: 3}"), "http://h/p/a=2", true, false));
		assertEquals("http://h/p/a=1&b=3", BusinessUtils.insertParamsToUrl(new JSONObject("{a: 1, b: 3}"), "http://h/p/a=2", false, false));
		assertEquals("http://h/p/a=1?x=1#top", BusinessUtils.insertParamsToUrl(new JSONObject("{a: 1}"), "http://h/p?x=1#top", false, false));
		assertEquals("", BusinessUtils.genParamUrlString(new JSONObject()));
	}

	@Test
	public void queryIsCutAtTheFragment() {
		assertEquals("a=1", BusinessUtils.getQueryStr("http://h/p?a=1#top"));
		assertNull(BusinessUtils.getQueryStr("http://h/p"));
	}
}
