/*
 * Holds a role name and a zone name as a pair that never changes; SdkGlobals.roleInfo stays null
 * until one is set.
 */
package cn.uc.gamesdk.lib.entity;

/**
 * The player's role in the game.
 */
public class RoleInfo {
	private String roleName;
	private String zoneName;

	public RoleInfo(String roleName, String zoneName) {
		this.roleName = roleName;
		this.zoneName = zoneName;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getZoneName() {
		return zoneName;
	}
}
