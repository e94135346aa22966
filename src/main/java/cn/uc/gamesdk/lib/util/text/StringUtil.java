/*
 * Null-tolerant string checks and a dotted version comparison.
 */
package cn.uc.gamesdk.lib.util.text;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * False when either is null; the regex must match the whole string, as String.matches
	 * requires.
	 */
	public static boolean matches(String s, String regex) {
		return s != null && regex != null && s.matches(regex);
	}

	/**
	 * Compares dotted version numbers part by part ("4.10" is above "4.9"); a missing part counts
	 * as 0 and a part that is no number as 0. A null or empty version is the lowest.
	 */
	public static int compareVersion(String a, String b) {
		if (isEmpty(a) || isEmpty(b)) {
			// Empty counts 0 and non-empty 1, so null against "1" gives -1 and null against ""
			// gives 0.
			return (isEmpty(a) ? 0 : 1) - (isEmpty(b) ? 0 : 1);
		}
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long diff = part(pa, i) - part(pb, i);
			if (diff != 0) {
				return diff > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		try {
			// trim lets " 2" count as 2; a part too long for a long also falls to 0.
			return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
