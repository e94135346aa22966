/*
 * Adds nothing to IoUtil; its static stream helpers can be reached through this name as well.
 */
package cn.uc.gamesdk.lib.util;

public class StreamUtil extends IoUtil {
}
