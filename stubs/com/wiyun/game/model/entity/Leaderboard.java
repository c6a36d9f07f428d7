/*
 * Stand-in for the social-gaming SDK's entity Leaderboard (com.wiyun.game.model.entity.Leaderboard): a leaderboard of an app.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class Leaderboard {
	private String id;
	private String name;
	private String description;

	public Leaderboard(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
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
}
