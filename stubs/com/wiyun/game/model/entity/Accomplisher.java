/*
 * Stand-in for the social-gaming SDK's entity Accomplisher (com.wiyun.game.model.entity.Accomplisher): a player who unlocked an achievement.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class Accomplisher {
	private String userId;
	private String username;
	private String avatarUrl;
	private boolean avatarType;
	private int status;
	private long accomplishTime;
	private int point;

	public Accomplisher(String userId, String username, String avatarUrl, boolean avatarType, int status, long accomplishTime, int point) {
		this.userId = userId;
		this.username = username;
		this.avatarUrl = avatarUrl;
		this.avatarType = avatarType;
		this.status = status;
		this.accomplishTime = accomplishTime;
		this.point = point;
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

	public boolean getAvatarType() {
		return avatarType;
	}

	public int getStatus() {
		return status;
	}

	public long getAccomplishTime() {
		return accomplishTime;
	}

	public int getPoint() {
		return point;
	}
}
