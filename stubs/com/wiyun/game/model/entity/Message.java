/*
 * Stand-in for the social-gaming SDK's entity Message (com.wiyun.game.model.entity.Message): a private message.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class Message {
	private String id;
	private String senderId;
	private String content;
	private long time;

	public Message(String id, String senderId, String content, long time) {
		this.id = id;
		this.senderId = senderId;
		this.content = content;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
