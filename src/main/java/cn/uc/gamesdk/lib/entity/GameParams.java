/*
 * Holds three ids the developer registered, unchanged once built. The no-argument constructor
 * leaves all three at 0, which is what SdkGlobals starts with.
 */
package cn.uc.gamesdk.lib.entity;

/**
 * The game's identity as its developer registered it.
 */
public class GameParams {
	private int cpId;
	private int gameId;
	private int serverId;

	public GameParams() {
	}

	public GameParams(int cpId, int gameId, int serverId) {
		this.cpId = cpId;
		this.gameId = gameId;
		this.serverId = serverId;
	}

	public int getCpId() {
		return cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public int getServerId() {
		return serverId;
	}
}
