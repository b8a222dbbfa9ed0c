/*
 * Carries the role and zone fields a game submits. There are no setters, so Gson fills the fields
 * directly, and the JSON keys must be spelled like the field names, such as roleCTime.
 */
package com.soltaza.wrapper.bean;

/**
 * 游戏提交的角色数据，由Gson从submitExtendData的JSON读出。
 */
public class GameUserInfo {
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String zoneId;
	private String zoneName;
	private String roleCTime;

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getRoleCTime() {
		return roleCTime;
	}
}
