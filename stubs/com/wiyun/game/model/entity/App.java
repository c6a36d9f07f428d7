/*
 * Stand-in for the social-gaming SDK's entity App (com.wiyun.game.model.entity.App): a game of a player, with the player's and the viewer's score.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class App {
	private String id;
	private String name;
	private String iconUrl;
	private int score;
	private boolean favorite;
	private int myScore;
	private boolean myFavorite;

	public App(String id, String name, String iconUrl, int score, boolean favorite, int myScore, boolean myFavorite) {
		this.id = id;
		this.name = name;
		this.iconUrl = iconUrl;
		this.score = score;
		this.favorite = favorite;
		this.myScore = myScore;
		this.myFavorite = myFavorite;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getScore() {
		return score;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public int getMyScore() {
		return myScore;
	}

	public boolean isMyFavorite() {
		return myFavorite;
	}
}
