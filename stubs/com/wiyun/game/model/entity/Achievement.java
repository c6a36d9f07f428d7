/*
 * Stand-in for the social-gaming SDK's entity Achievement (com.wiyun.game.model.entity.Achievement): an achievement of an app, with the player's unlock state.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class Achievement {
	private String id;
	private String name;
	private String description;
	private int point;
	private boolean secret;
	private String iconUrl;
	private boolean unlocked;
	private long unlockTime;

	public Achievement(String id, String name, String description, int point, boolean secret, String iconUrl) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.point = point;
		this.secret = secret;
		this.iconUrl = iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getPoint() {
		return point;
	}

	public boolean isSecret() {
		return secret;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public long getUnlockTime() {
		return unlockTime;
	}

	public void setUnlockTime(long unlockTime) {
		this.unlockTime = unlockTime;
	}
}
