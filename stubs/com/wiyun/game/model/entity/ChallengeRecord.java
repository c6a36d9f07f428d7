/*
 * Stand-in for the social-gaming SDK's entity ChallengeRecord (com.wiyun.game.model.entity.ChallengeRecord): the challenge balance against one player.
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class ChallengeRecord {
	private PlayerInfo playerInfo;
	private int winCount;
	private int lossCount;
	private int tieCount;
	private int rejectCount;
	private int pointsWon;
	private int pointsLost;

	public ChallengeRecord(PlayerInfo playerInfo, int winCount, int lossCount, int tieCount, int rejectCount, int pointsWon, int pointsLost) {
		this.playerInfo = playerInfo;
		this.winCount = winCount;
		this.lossCount = lossCount;
		this.tieCount = tieCount;
		this.rejectCount = rejectCount;
		this.pointsWon = pointsWon;
		this.pointsLost = pointsLost;
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public int getWinCount() {
		return winCount;
	}

	public int getLossCount() {
		return lossCount;
	}

	public int getTieCount() {
		return tieCount;
	}

	public int getRejectCount() {
		return rejectCount;
	}

	public int getPointsWon() {
		return pointsWon;
	}

	public int getPointsLost() {
		return pointsLost;
	}
}
