/*
 * Stand-in for the social-gaming SDK's entity ChallengeDef (com.wiyun.game.model.entity.ChallengeDef): the definition of a challenge: who sent it, the bid and the message.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class ChallengeDef {
	private String id;
	private String fromUserId;
	private String fromName;
	private String message;
	private int bid;
	private boolean imageKey;

	public ChallengeDef(String id, String fromUserId, String fromName, String message, int bid, boolean imageKey) {
		this.id = id;
		this.fromUserId = fromUserId;
		this.fromName = fromName;
		this.message = message;
		this.bid = bid;
		this.imageKey = imageKey;
	}

	public String getId() {
		return id;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getFromName() {
		return fromName;
	}

	public String getMessage() {
		return message;
	}

	public int getBid() {
		return bid;
	}

	public boolean getImageKey() {
		return imageKey;
	}
}
