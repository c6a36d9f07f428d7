/*
 * Stand-in for the social-gaming SDK's entity ReceivedChallenge (com.wiyun.game.model.entity.ReceivedChallenge): a challenge the player received (pending or played).
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class ReceivedChallenge {
	private PlayerInfo playerInfo;
	private ChallengeDef challengeDef;
	private ChallengeResult challengeResult;

	public ReceivedChallenge(PlayerInfo playerInfo, ChallengeDef challengeDef, ChallengeResult challengeResult) {
		this.playerInfo = playerInfo;
		this.challengeDef = challengeDef;
		this.challengeResult = challengeResult;
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public ChallengeDef getChallengeDef() {
		return challengeDef;
	}

	public ChallengeResult getChallengeResult() {
		return challengeResult;
	}
}
