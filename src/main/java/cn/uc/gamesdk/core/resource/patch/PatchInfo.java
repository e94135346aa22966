/*
 * Holds what the install record stores for one installed archive. The fields are package-private
 * so that PatchWriter reads them directly, and fields never set stay null.
 */
package cn.uc.gamesdk.core.resource.patch;

/**
 * What the install record says of an installed archive.
 */
public class PatchInfo {
	String name;
	String path;
	String digest;
	String gameId;
	String extraInfo;

	public PatchInfo(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
}
