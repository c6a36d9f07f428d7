/*
 * Stand-in for the social-gaming SDK's entity Topic (com.wiyun.game.model.entity.Topic): a forum topic.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class Topic {
	private String id;
	private String title;
	private String author;
	private long createdTime;
	private String lastPoster;
	private long lastPostTime;
	private String category;
	private boolean starred;

	public Topic(String id, String title, String author, long createdTime, String lastPoster, long lastPostTime, String category, boolean starred) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.createdTime = createdTime;
		this.lastPoster = lastPoster;
		this.lastPostTime = lastPostTime;
		this.category = category;
		this.starred = starred;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public String getLastPoster() {
		return lastPoster;
	}

	public long getLastPostTime() {
		return lastPostTime;
	}

	public String getCategory() {
		return category;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}
}
