/*
 * Stand-in for the social-gaming SDK's challenge request (com.wiyun.game.model.ChallengeRequest).
 */
package com.wiyun.game.model;

public class ChallengeRequest {
	private String ctuId;
	private int score;

	public ChallengeRequest(String ctuId, int score) {
		this.ctuId = ctuId;
		this.score = score;
	}

	public String getCtuId() {
		return ctuId;
	}

	public int getScore() {
		return score;
	}
}
