/*
 * Stand-in for the social-gaming SDK's entity Invitation (com.wiyun.game.model.entity.Invitation): a friend invitation.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class Invitation {
	private String id;
	private String userId;
	private String username;
	private String avatarUrl;
	private boolean gender;
	private String message;
	private long time;

	public Invitation(String id, String userId, String username, String avatarUrl, boolean gender, String message, long time) {
		this.id = id;
		this.userId = userId;
		this.username = username;
		this.avatarUrl = avatarUrl;
		this.gender = gender;
		this.message = message;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public boolean getGender() {
		return gender;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}
}
