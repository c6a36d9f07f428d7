/*
 * Stand-in for the social-gaming SDK's entity GameInvitation (com.wiyun.game.model.entity.GameInvitation): a game recommended to the player by another one.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class GameInvitation {
	private String id;
	private String fromUsername;
	private String fromAvatarUrl;
	private boolean fromGender;
	private String appId;
	private String appName;
	private String appIconUrl;
	private String message;
	private long time;

	public GameInvitation(String id, String fromUsername, String fromAvatarUrl, boolean fromGender, String appId, String appName, String appIconUrl, String message, long time) {
		this.id = id;
		this.fromUsername = fromUsername;
		this.fromAvatarUrl = fromAvatarUrl;
		this.fromGender = fromGender;
		this.appId = appId;
		this.appName = appName;
		this.appIconUrl = appIconUrl;
		this.message = message;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getFromUsername() {
		return fromUsername;
	}

	public String getFromAvatarUrl() {
		return fromAvatarUrl;
	}

	public boolean getFromGender() {
		return fromGender;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}
}
