/*
 * Builds the query string that names a game for a third-party page; gameId "42" gives "gameid=42",
 * and a null or empty id gives "".
 */
package cn.uc.gamesdk.core.account.thirdparty;

import cn.uc.gamesdk.lib.util.text.StringUtil;

public class ThirdPartyHelper {
	/** The query that tells a page which game it serves; "" without a game id. */
	public static String getUrlParams(String gameId) {
		return StringUtil.isEmpty(gameId) ? "" : "gameid=" + gameId;
	}
}
