package com.quicksdk.entity;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the game role that the game hands to the channel (role data and payment).
 */
public class GameRoleInfo {
	private String serverID;
	private String serverName;
	private String gameRoleName;
	private String gameRoleID;
	private String gameUserLevel;

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}

	public void setGameUserLevel(String gameUserLevel) {
		this.gameUserLevel = gameUserLevel;
	}

	public void setVipLevel(String vipLevel) {
	}

	public void setGameBalance(String gameBalance) {
	}

	public void setPartyName(String partyName) {
	}

	public void setRoleCreateTime(String roleCreateTime) {
	}

	public void setPartyId(String partyId) {
	}

	public void setGameRoleGender(String gameRoleGender) {
	}

	public void setGameRolePower(String gameRolePower) {
	}

	public void setPartyRoleId(String partyRoleId) {
	}

	public void setPartyRoleName(String partyRoleName) {
	}

	public void setProfessionId(String professionId) {
	}

	public void setProfession(String profession) {
	}

	public void setFriendlist(String friendlist) {
	}

	/** What the stand-in logs of it. */
	@Override
	public String toString() {
		return "serverID=" + serverID + " serverName=" + serverName + " gameRoleID=" + gameRoleID + " gameRoleName=" + gameRoleName + " gameUserLevel=" + gameUserLevel;
	}
}
