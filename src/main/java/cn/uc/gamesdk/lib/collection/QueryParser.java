/*
 * Splits a URL or a bare query into an ordered map of names to values.
 */
package cn.uc.gamesdk.lib.collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryParser {
	/**
	 * The "&"-separated pairs after the first "?" (or in all of s without one), in their order.
	 * A name with no "=" maps to ""; a value is kept as written. A name has no "/" (without a "?",
	 * a URL is no query), and null stands for no name at all.
	 */
	public static Map<String, String> parse(String s) {
		if (s == null) {
			return null;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Without a '?', indexOf gives -1 and substring(0) keeps all of s; "a.html?x=1&y&z=" gives
		// {x=1, y=, z=}.
		for (String pair : s.substring(s.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			// Empty names, as from "&&" or "=v", are dropped.
			if (name.length() > 0 && name.indexOf('/') < 0) {
				params.put(name, eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return params.isEmpty() ? null : params;
	}
}
