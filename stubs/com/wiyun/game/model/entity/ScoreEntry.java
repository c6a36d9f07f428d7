/*
 * Stand-in for the social-gaming SDK's entity ScoreEntry (com.wiyun.game.model.entity.ScoreEntry): a score on a leaderboard.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class ScoreEntry {
	private String userId;
	private String username;
	private String avatarUrl;
	private boolean avatarKind;
	private int iconType;
	private int iconVariant;
	private int value;
	private long time;
	private int state;
	private boolean located;
	private double latitude;
	private double longitude;
	private int rank;

	public ScoreEntry(String userId, String username, String avatarUrl, boolean avatarKind, int iconType, int iconVariant, int value, long time, int state, boolean located, double latitude, double longitude) {
		this.userId = userId;
		this.username = username;
		this.avatarUrl = avatarUrl;
		this.avatarKind = avatarKind;
		this.iconType = iconType;
		this.iconVariant = iconVariant;
		this.value = value;
		this.time = time;
		this.state = state;
		this.located = located;
		this.latitude = latitude;
		this.longitude = longitude;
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

	public boolean getAvatarKind() {
		return avatarKind;
	}

	public int getIconType() {
		return iconType;
	}

	public int getIconVariant() {
		return iconVariant;
	}

	public int getValue() {
		return value;
	}

	public long getTime() {
		return time;
	}

	public int getState() {
		return state;
	}

	public boolean hasLocation() {
		return located;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
