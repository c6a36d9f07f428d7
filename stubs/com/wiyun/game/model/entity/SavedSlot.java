/*
 * Stand-in for the social-gaming SDK's entity SavedSlot (com.wiyun.game.model.entity.SavedSlot): a saved game slot.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class SavedSlot {
	private String id;
	private String name;
	private String description;
	private long saveTime;
	private String screenshotUrl;
	private String blobUrl;

	public SavedSlot(String id, String name, String description, long saveTime, String screenshotUrl, String blobUrl) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.saveTime = saveTime;
		this.screenshotUrl = screenshotUrl;
		this.blobUrl = blobUrl;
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

	public long getSaveTime() {
		return saveTime;
	}

	public String getScreenshotUrl() {
		return screenshotUrl;
	}

	public String getBlobUrl() {
		return blobUrl;
	}
}
