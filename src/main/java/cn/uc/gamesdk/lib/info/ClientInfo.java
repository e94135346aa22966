/*
 * Holds two distribution values as mutable statics that stay "" until the game sets them.
 */
package cn.uc.gamesdk.lib.info;

/**
 * What the game's distribution tells of this copy: set by the game.
 */
public class ClientInfo {
	public static String channelId = "";
	public static String si = "";

	public static String getChannelId() {
		return channelId;
	}

	public static String getSi() {
		return si;
	}
}
