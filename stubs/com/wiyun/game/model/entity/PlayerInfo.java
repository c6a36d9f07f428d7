/*
 * Stand-in for the social-gaming SDK's entity PlayerInfo (com.wiyun.game.model.entity.PlayerInfo): the other player of a challenge.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class PlayerInfo {
	private String id;
	private String name;
	private String iconId;
	private String appId;

	public PlayerInfo(String id, String name, String iconId, String appId) {
		this.id = id;
		this.name = name;
		this.iconId = iconId;
		this.appId = appId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconId() {
		return iconId;
	}

	public String getAppId() {
		return appId;
	}
}
