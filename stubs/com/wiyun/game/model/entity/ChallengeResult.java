/*
 * Stand-in for the social-gaming SDK's entity ChallengeResult (com.wiyun.game.model.entity.ChallengeResult): the result of a received challenge (-1 loss, 0 tie, 1 win, 2 rejected).
 * Built by the stand-in server (ServerStore) from what it holds.
 */
package com.wiyun.game.model.entity;

public class ChallengeResult {
	private int result;

	public ChallengeResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
