/*
 * Stand-in for the social-gaming SDK's client callbacks (com.wiyun.game.WiGameClient).
 */
package com.wiyun.game;

import com.wiyun.game.model.ChallengeRequest;

public abstract class WiGameClient {
	public void wyPlayChallenge(ChallengeRequest request) {
	}
}
