/*
 * Stand-in for the social-gaming SDK's entity MyChallenge (com.wiyun.game.model.entity.MyChallenge): a challenge the player sent.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class MyChallenge {
	private PlayerInfo playerInfo;
	private ChallengeDef challengeDef;
	private String toUserId;
	private String toName;
	private int status;
	private int result;

	public MyChallenge(PlayerInfo playerInfo, ChallengeDef challengeDef, String toUserId, String toName, int status, int result) {
		this.playerInfo = playerInfo;
		this.challengeDef = challengeDef;
		this.toUserId = toUserId;
		this.toName = toName;
		this.status = status;
		this.result = result;
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public ChallengeDef getChallengeDef() {
		return challengeDef;
	}

	public String getToUserId() {
		return toUserId;
	}

	public String getToName() {
		return toName;
	}

	public int getStatus() {
		return status;
	}

	public int getResult() {
		return result;
	}
}
