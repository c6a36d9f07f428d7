/*
 * Stand-in for the social-gaming SDK's entity User (com.wiyun.game.model.entity.User): a player (the signed-in one, a friend, ...).
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class User {
	private String id;
	private String name;
	private String accountName;
	private String avatarUrl;
	private boolean male;
	private int onlineStatus;
	private String lastPlayedGame;
	private int points;
	private int iconType;
	private int iconState;
	private String sortKey;

	public User(String id, String name, String accountName, String avatarUrl, boolean male, int onlineStatus, String lastPlayedGame, int points, int iconType, int iconState) {
		this.id = id;
		this.name = name;
		this.accountName = accountName;
		this.avatarUrl = avatarUrl;
		this.male = male;
		this.onlineStatus = onlineStatus;
		this.lastPlayedGame = lastPlayedGame;
		this.points = points;
		this.iconType = iconType;
		this.iconState = iconState;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public boolean isMale() {
		return male;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public String getLastPlayedGame() {
		return lastPlayedGame;
	}

	public int getPoints() {
		return points;
	}

	public int getIconType() {
		return iconType;
	}

	public int getIconState() {
		return iconState;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
}
